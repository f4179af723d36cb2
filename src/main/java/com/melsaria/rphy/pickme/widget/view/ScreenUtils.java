package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
