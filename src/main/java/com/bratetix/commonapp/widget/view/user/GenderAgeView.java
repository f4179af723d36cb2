package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * Gender symbol and age on one badge coloured by gender. Gender is "1"/"0" or the gender text;
 * an unknown gender shows the age on a grey badge, and with no age either the view hides.
 */
public class GenderAgeView extends TextView {
    private String gender;
    private String age;

    public GenderAgeView(Context context) {
        super(context);
        init();
    }

    public GenderAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        int pad = DisplayUtil.dip2px(4, getContext());
        setPadding(pad, 0, pad, 0);
        setSingleLine(true);
    }

    public void setGender(String gender) {
        this.gender = gender;
        refresh();
    }

    public void setAge(String age) {
        this.age = age;
        refresh();
    }

    private void refresh() {
        int g = genderOf(gender);
        boolean hasAge = age != null && age.length() > 0 && !"0".equals(age);
        if (g < 0 && !hasAge) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (g >= 0) {
            sb.append(g == 1 ? "\u2642" : "\u2640");
        }
        if (hasAge) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(age);
        }
        setText(sb);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(g == 1 ? 0xFF4FA8F5 : (g == 0 ? 0xFFFF6FA0 : 0xFFB0B0B0));
        bg.setCornerRadius(DisplayUtil.dip2px(8, getContext()));
        setBackground(bg);
    }

    private int genderOf(String value) {
        if (value == null || value.length() == 0) {
            return -1;
        }
        if ("1".equals(value) || value.equals(getContext().getString(R.string.gender_boy))) {
            return 1;
        }
        if ("0".equals(value) || "2".equals(value) || value.equals(getContext().getString(R.string.gender_girl))) {
            return 0;
        }
        return -1;
    }
}
