/*
 * A coloured block for the status bar area, built from two plain child views whose heights are set
 * later by applyLayout. XML attributes choose a colour mode and decide whether the second view and
 * a foreground tint are used. applyLayout then sizes both children and paints the whole layout
 * according to that mode.
 */
package com.bratetix.commonbase.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonbase.R;

public class StatusBarView extends LinearLayout {

    private View topView;
    private View bottomView;
    private boolean needExtra;
    private boolean needForeground;
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_BLACK = 2;
    private static final int MODE_CUSTOM = 3;
    private static final int MODE_TITLE = 4;
    /**
     * Holds one of the MODE_ constants, read from sbv_mode. Any other value leaves the background
     * unchanged in applyLayout.
     */
    int mode = MODE_DEFAULT;

    public StatusBarView(Context context) {
        super(context);
        // This constructor skips readAttributes, so needExtra and needForeground stay false and
        // mode stays MODE_DEFAULT, unlike the attribute defaults of true.
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView, defStyle, defStyleRes);
        mode = ta.getInteger(R.styleable.StatusBarView_sbv_mode, MODE_DEFAULT);
        needExtra = ta.getBoolean(R.styleable.StatusBarView_sbv_need_extra, true);
        needForeground = ta.getBoolean(R.styleable.StatusBarView_sbv_need_fore, true);
        ta.recycle();
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    /**
     * Must run after readAttributes, because needForeground decides whether the top view gets a
     * foreground. setForeground exists only from API 23, hence the version check. Both children
     * start at zero height.
     */
    private void initViews() {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        topView = new View(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needForeground) {
            topView.setForeground(getResources().getDrawable(R.color.base_statusbar_foreground));
        }
        topView.setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(topView, param);
        bottomView = new View(getContext());
        bottomView.setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(bottomView, param);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Needs initViews to have run, so both children already have layout params. Example: in black
     * mode with needExtra false, applyLayout(red, 60, 40) gives a top height of 60, a bottom
     * height of 0 and a black background. In custom mode the heights change but the colour is left
     * to the caller.
     */
    public void applyLayout(int myColor, int top_height, int bottom_height) {
        ViewGroup.LayoutParams tp = topView.getLayoutParams();
        tp.height = top_height;
        topView.setLayoutParams(tp);

        ViewGroup.LayoutParams bp = bottomView.getLayoutParams();
        if (needExtra) {
            bp.height = bottom_height;
        } else {
            bp.height = 0;
        }
        bottomView.setLayoutParams(bp);


        boolean apply = false;
        int c = 0;
        switch (mode) {
            case MODE_DEFAULT:
                c = myColor;
                apply = true;
                break;
            case MODE_BLACK:
                c = Color.BLACK;
                apply = true;
                break;
            case MODE_CUSTOM:

                break;
            case MODE_TITLE:
                apply = true;
                c = getContext().getResources().getColor(R.color.common_title_bgcolor);
                break;
        }
        if(apply){
            setBackgroundColor(c);
        }
    }
}
