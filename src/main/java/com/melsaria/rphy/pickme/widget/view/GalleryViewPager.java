/*
 * Caps its measured width at the screen width minus eight page margins, e.g. a 1080 px screen with
 * a 20 px margin allows at most 920 px, and ignores the parent's width spec. The height spec
 * passes through unchanged.
 */
package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * 宽度限制为屏幕宽度减去8倍页边距的ViewPager
 */
public class GalleryViewPager extends ViewPager {
    private DisplayMetrics displayMetrics;

    public GalleryViewPager(Context context) {
        super(context);
        init();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Display metrics are cached once, so onMeasure uses the width from construction time.
        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels - getPageMargin() * 8, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
