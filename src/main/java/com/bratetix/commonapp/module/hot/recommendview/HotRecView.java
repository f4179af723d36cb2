package com.bratetix.commonapp.module.hot.recommendview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotRecView extends FrameLayout {
    public HotRecView(Context context) {
        this(context, null);
    }

    public HotRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
