package com.bratetix.commonapp.module.hot.recommendview_c;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview.HotRecView;

/**
 * Recommended rooms as three 'lucky' cards.
 */
public class HotRecView_C extends HotRecView {

    public HotRecView_C(Context context) {
        this(context, null);
    }

    public HotRecView_C(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }
}
