package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * A small round gender badge: "1" (or the male text) is male, "0"/"2" (or the female text) is
 * female; anything else hides it.
 */
public class GenderView extends TextView {

    public GenderView(Context context) {
        super(context);
        init();
    }

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        int pad = DisplayUtil.dip2px(3, getContext());
        setPadding(pad, 0, pad, 0);
    }

    public void setGender(String gender) {
        int g = genderOf(getContext(), gender);
        if (g < 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(g == 1 ? "\u2642" : "\u2640");
        setBackground(background(g, getContext()));
    }

    /**
     * 1 male, 0 female, -1 unknown.
     */
    static int genderOf(Context context, String gender) {
        if (gender == null || gender.length() == 0) {
            return -1;
        }
        if ("1".equals(gender) || gender.equals(context.getString(R.string.gender_boy))) {
            return 1;
        }
        if ("0".equals(gender) || "2".equals(gender) || gender.equals(context.getString(R.string.gender_girl))) {
            return 0;
        }
        return -1;
    }

    static GradientDrawable background(int gender, Context context) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(gender == 1 ? 0xFF4FA8F5 : 0xFFFF6FA0);
        bg.setCornerRadius(DisplayUtil.dip2px(8, context));
        return bg;
    }
}
