package com.bratetix.commonapp.module.hot.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MarqueeNoticeView extends FrameLayout {
    public MarqueeNoticeView(Context context) {
        this(context, null);
    }

    public MarqueeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
