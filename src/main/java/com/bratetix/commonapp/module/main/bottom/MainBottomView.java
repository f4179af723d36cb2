package com.bratetix.commonapp.module.main.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainBottomView extends FrameLayout {
    public MainBottomView(Context context) {
        this(context, null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
