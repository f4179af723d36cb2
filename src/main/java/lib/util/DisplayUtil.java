package lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dip, Context context) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Y of the view's top edge on the screen.
     */
    public static int getViewTopY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Y of the view's bottom edge on the screen.
     */
    public static int getViewBottomY(View view) {
        return getViewTopY(view) + view.getHeight();
    }

    /**
     * X of the view's left edge on the screen.
     */
    public static int getViewLeftX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Horizontal distance from the left edge of {@code to} to the left edge of {@code from}.
     */
    public static int getViewDistX(View from, View to) {
        return getViewLeftX(from) - getViewLeftX(to);
    }
}
