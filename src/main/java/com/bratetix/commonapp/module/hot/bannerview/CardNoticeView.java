package com.bratetix.commonapp.module.hot.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardNoticeView extends FrameLayout {
    public CardNoticeView(Context context) {
        this(context, null);
    }

    public CardNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
