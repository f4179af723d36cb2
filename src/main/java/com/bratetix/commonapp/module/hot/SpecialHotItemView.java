package com.bratetix.commonapp.module.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpecialHotItemView extends FrameLayout {
    public SpecialHotItemView(Context context) {
        this(context, null);
    }

    public SpecialHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
