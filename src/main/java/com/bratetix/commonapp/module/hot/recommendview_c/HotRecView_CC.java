package com.bratetix.commonapp.module.hot.recommendview_c;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview.HotRecView;

/**
 * Recommended rooms as three big cards that take the lives lent by the hot list.
 */
public class HotRecView_CC extends HotRecView {

    public HotRecView_CC(Context context) {
        this(context, null);
    }

    public HotRecView_CC(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }
}
