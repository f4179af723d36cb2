package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The "add a tag" chip beside a user's tags; the screen opens the tag editor when it is tapped.
 */
public class AddBiaoQianView extends TextView {

    public AddBiaoQianView(Context context) {
        super(context);
        init();
    }

    public AddBiaoQianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddBiaoQianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText(R.string.biaoqian_add);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF757575);
        setTextSize(12);
        int pad = DisplayUtil.dip2px(8, getContext());
        setPadding(pad, pad / 3, pad, pad / 3);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DisplayUtil.dip2px(12, getContext()));
        bg.setStroke(DisplayUtil.dip2px(1, getContext()), 0xFFBDBDBD);
        setBackground(bg);
    }
}
