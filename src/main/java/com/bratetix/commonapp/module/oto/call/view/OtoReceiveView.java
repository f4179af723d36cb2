package com.bratetix.commonapp.module.oto.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OtoReceiveView extends FrameLayout {
    public OtoReceiveView(Context context) {
        this(context, null);
    }

    public OtoReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
