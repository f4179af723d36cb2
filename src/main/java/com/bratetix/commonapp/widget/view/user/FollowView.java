package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * The follow button of a user row. Not followed shows "follow"; followed shows "followed", or
 * "chat" when fv_follow_to_msg is set in XML (a tap then opens the chat instead of unfollowing).
 * The selected state follows the follow state so a selector background can tell them apart.
 */
public class FollowView extends TextView {
    private boolean followToMsg;

    public FollowView(Context context) {
        super(context);
        init();
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowView);
        followToMsg = a.getBoolean(R.styleable.FollowView_fv_follow_to_msg, false);
        a.recycle();
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setData(false);
    }

    public void setData(boolean followed) {
        setSelected(followed);
        if (!followed) {
            setText(R.string.follow_add);
        } else if (followToMsg) {
            setText(R.string.follow_to_chat);
        } else {
            setText(R.string.follow_done);
        }
    }

    public boolean isFollowToMsg() {
        return followToMsg;
    }
}
