package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RoundBorderView extends View {
    public RoundBorderView(Context context) {
        this(context, null);
    }

    public RoundBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
