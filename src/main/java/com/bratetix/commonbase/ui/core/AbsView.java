package com.bratetix.commonbase.ui.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of composite views.
 */
public abstract class AbsView extends FrameLayout {

    public AbsView(Context context) {
        super(context);
    }

    public AbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
