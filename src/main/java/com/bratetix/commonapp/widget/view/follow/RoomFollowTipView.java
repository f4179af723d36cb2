package com.bratetix.commonapp.widget.view.follow;

// SKELETON
public class RoomFollowTipView extends android.widget.FrameLayout {
    public RoomFollowTipView(android.content.Context c) { super(c); }
    public RoomFollowTipView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
