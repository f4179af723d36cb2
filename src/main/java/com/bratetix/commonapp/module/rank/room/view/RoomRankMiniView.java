package com.bratetix.commonapp.module.rank.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoomRankMiniView extends FrameLayout {
    public RoomRankMiniView(Context context) {
        this(context, null);
    }

    public RoomRankMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
