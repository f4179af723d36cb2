package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class RoundTextureView extends TextureView {
    public RoundTextureView(Context context) {
        this(context, null);
    }

    public RoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
