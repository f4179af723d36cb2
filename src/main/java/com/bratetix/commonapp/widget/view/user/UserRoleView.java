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
 * A label for a user's role as User.getUserRole gives it: 2 and up get a label (3 and 4 verified,
 * 5 and 6 the same roles still under review); 0 and 1, plain users, show nothing.
 */
public class UserRoleView extends TextView {

    public UserRoleView(Context context) {
        super(context);
        init();
    }

    public UserRoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        int pad = DisplayUtil.dip2px(4, getContext());
        setPadding(pad, 0, pad, 0);
    }

    public void setRole(int role) {
        int text;
        int color;
        switch (role) {
            case 2:
                text = R.string.user_role_2;
                color = 0xFF26A69A;
                break;
            case 3:
                text = R.string.user_role_3;
                color = 0xFFFF7043;
                break;
            case 4:
                text = R.string.user_role_4;
                color = 0xFFAB47BC;
                break;
            case 5:
                text = R.string.user_role_5;
                color = 0xFFBDBDBD;
                break;
            case 6:
                text = R.string.user_role_6;
                color = 0xFFBDBDBD;
                break;
            default:
                setVisibility(GONE);
                return;
        }
        setText(text);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DisplayUtil.dip2px(8, getContext()));
        setBackground(bg);
        setVisibility(VISIBLE);
    }
}
