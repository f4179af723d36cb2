package com.bratetix.commonapp.widget.view.roomgift;

// SKELETON
public class RoomGiftRL extends android.widget.FrameLayout {
    public RoomGiftRL(android.content.Context c) { super(c); }
    public RoomGiftRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
