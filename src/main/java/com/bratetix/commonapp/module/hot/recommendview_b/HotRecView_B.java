package com.bratetix.commonapp.module.hot.recommendview_b;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview.HotRecView;

/**
 * Recommended rooms as three small cards.
 */
public class HotRecView_B extends HotRecView {

    public HotRecView_B(Context context) {
        this(context, null);
    }

    public HotRecView_B(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }
}
