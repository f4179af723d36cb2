package com.bratetix.commonapp.widget.view.roommsg;

// SKELETON
public class RoomMsgFullRL extends android.widget.FrameLayout {
    public RoomMsgFullRL(android.content.Context c) { super(c); }
    public RoomMsgFullRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
