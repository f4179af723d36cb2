package com.bratetix.commonapp.module.attention.sp_live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LiveUserView extends FrameLayout {
    public LiveUserView(Context context) {
        this(context, null);
    }

    public LiveUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
