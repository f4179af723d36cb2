package com.bratetix.commonapp.widget.view.user.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * The follow button of a user's detail page: "follow" or "followed", selected when followed.
 */
public class FollowView extends TextView {

    public FollowView(Context context) {
        super(context);
        init();
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setData(false);
    }

    public void setData(boolean followed) {
        setSelected(followed);
        setText(followed ? R.string.follow_done : R.string.follow_add);
    }
}
