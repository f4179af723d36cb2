package com.bratetix.commonapp.widget.view.roommsg;

// SKELETON
public class RoomHIndexView extends android.widget.FrameLayout {
    public RoomHIndexView(android.content.Context c) { super(c); }
    public RoomHIndexView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
