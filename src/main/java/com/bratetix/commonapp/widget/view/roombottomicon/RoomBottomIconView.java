package com.bratetix.commonapp.widget.view.roombottomicon;

// SKELETON
public class RoomBottomIconView extends android.widget.FrameLayout {
    public RoomBottomIconView(android.content.Context c) { super(c); }
    public RoomBottomIconView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
