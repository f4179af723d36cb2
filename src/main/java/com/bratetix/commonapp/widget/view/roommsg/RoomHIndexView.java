package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import lib.util.DisplayUtil;

/**
 * Dots for the three sideways pages of the audio room (0 the online users, 1 the room, 2 all
 * messages); the dot of the current page is lit.
 */
public class RoomHIndexView extends LinearLayout {
    private static final int PAGES = 3;
    private final View[] dots = new View[PAGES];

    public RoomHIndexView(Context context) {
        super(context);
        build();
    }

    public RoomHIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public RoomHIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = DisplayUtil.dip2px(6, getContext());
        for (int i = 0; i < PAGES; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
            dots[i] = dot;
        }
        setIndex(1);
    }

    public void setIndex(int index) {
        for (int i = 0; i < PAGES; i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(i == index ? 0xFFFFFFFF : 0x66FFFFFF);
            dots[i].setBackground(bg);
        }
    }
}
