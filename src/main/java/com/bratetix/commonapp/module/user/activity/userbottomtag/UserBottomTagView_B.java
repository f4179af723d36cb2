package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag bar of the second user-page layout; it behaves as UserBottomTagView and takes its look
 * from the layout.
 */
public class UserBottomTagView_B extends UserBottomTagView {

    public UserBottomTagView_B(Context context) {
        super(context);
    }

    public UserBottomTagView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserBottomTagView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
