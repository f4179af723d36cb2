package com.bratetix.commonapp.module.hot;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The featured room above the hot list: one card with the first live of the list.
 */
public class SpecialHotItemView extends HotRecView {

    public SpecialHotItemView(Context context) {
        this(context, null);
    }

    public SpecialHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }
}
