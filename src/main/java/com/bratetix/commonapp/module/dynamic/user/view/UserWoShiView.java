package com.bratetix.commonapp.module.dynamic.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

/**
 * A row of profile tags ("I am" / "I look for"). Each entry may hold several values separated by
 * commas; every non-empty value becomes one tag. The row hides when there is none.
 */
public class UserWoShiView extends LinearLayout {

    public UserWoShiView(Context context) {
        super(context);
    }

    public UserWoShiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserWoShiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String[] values) {
        removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        if (values != null) {
            for (String value : values) {
                if (StringUtil.isEmptyOrNull(value)) {
                    continue;
                }
                for (String part : value.split(",")) {
                    if (StringUtil.isEmptyOrNull(part.trim())) {
                        continue;
                    }
                    TextView tag = new TextView(getContext());
                    tag.setText(part.trim());
                    tag.setGravity(Gravity.CENTER);
                    tag.setPadding(pad, pad / 2, pad, pad / 2);
                    tag.setBackgroundResource(R.drawable.bg_user_woshi_tag);
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = pad;
                    addView(tag, lp);
                }
            }
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
