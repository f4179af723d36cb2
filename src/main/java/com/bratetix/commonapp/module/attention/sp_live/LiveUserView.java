package com.bratetix.commonapp.module.attention.sp_live;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The strip of followed users who are live, under the name that the follow page uses: the strip
 * of LiveUserView_A.
 */
public class LiveUserView extends LiveUserView_A {

    public LiveUserView(Context context) {
        super(context);
    }

    public LiveUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
