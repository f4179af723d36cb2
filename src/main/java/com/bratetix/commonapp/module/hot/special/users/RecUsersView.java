package com.bratetix.commonapp.module.hot.special.users;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecUsersView extends FrameLayout {
    public RecUsersView(Context context) {
        this(context, null);
    }

    public RecUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
