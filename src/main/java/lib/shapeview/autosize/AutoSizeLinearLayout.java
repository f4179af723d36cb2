/*
 * A LinearLayout that sizes itself so one side is the other times a ratio from XML, with
 * AutoSizeHelper computing the specs.
 */
package lib.shapeview.autosize;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoSizeLinearLayout extends LinearLayout {
    private AutoSizeHelper sizeHelper;

    public AutoSizeLinearLayout(Context context) {
        super(context);
        initAutoSize(context, null, 0, 0);
    }

    public void initAutoSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Every constructor calls this after super, so the helper is ready for measuring; the
        // one-argument form passes no attribute set.
        sizeHelper = new AutoSizeHelper();
        sizeHelper.readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No size limits are passed. When the ratio is zero or below, the original specs reach
        // super unchanged. The shared array is read immediately.
        int[] wh = sizeHelper.measure(getLayoutParams(), widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(wh[0], wh[1]);
    }

    public AutoSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoSize(context, attrs, 0, 0);
    }

    public AutoSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoSize(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAutoSize(context, attrs, defStyleAttr, defStyleRes);
    }
}
