package com.bratetix.commonapp.module.hot.spectag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpecTagLineView extends FrameLayout {
    public SpecTagLineView(Context context) {
        this(context, null);
    }

    public SpecTagLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
