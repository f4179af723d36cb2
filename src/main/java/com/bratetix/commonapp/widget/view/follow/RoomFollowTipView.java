package com.bratetix.commonapp.widget.view.follow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The follow tip of a room under its older package name; the same view as
 * followtip.RoomFollowTipView, whose listener it shares.
 */
public class RoomFollowTipView extends com.bratetix.commonapp.widget.view.followtip.RoomFollowTipView {

    public RoomFollowTipView(Context context) {
        super(context);
    }

    public RoomFollowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
