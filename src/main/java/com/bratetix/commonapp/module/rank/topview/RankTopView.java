package com.bratetix.commonapp.module.rank.topview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RankTopView extends FrameLayout {
    public RankTopView(Context context) {
        this(context, null);
    }

    public RankTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
