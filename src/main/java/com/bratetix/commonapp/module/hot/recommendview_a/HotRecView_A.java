package com.bratetix.commonapp.module.hot.recommendview_a;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview.HotRecView;

/**
 * Recommended rooms as one big card.
 */
public class HotRecView_A extends HotRecView {

    public HotRecView_A(Context context) {
        this(context, null);
    }

    public HotRecView_A(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }
}
