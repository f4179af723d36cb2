package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The tag strip of the second list style: the same behaviour as TagView, with each tag drawn as a
 * rounded chip that is filled when selected.
 */
public class TagView_B extends TagView {

    public TagView_B(Context context) {
        super(context);
    }

    public TagView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void styleItem(TextView view, boolean selected) {
        super.styleItem(view, selected);
        int on = getResources().getColor(R.color.color_hottag_txt_on);
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(DisplayUtil.dip2px(14, getContext()));
        if (selected) {
            chip.setColor(on);
            view.setTextColor(Color.WHITE);
        } else {
            chip.setColor(Color.TRANSPARENT);
            chip.setStroke(DisplayUtil.dip2px(1, getContext()), getResources().getColor(R.color.color_hottag_txt_no));
        }
        view.setBackground(chip);
        int pad = DisplayUtil.dip2px(4, getContext());
        view.setPadding(pad, pad, pad, pad);
    }
}
