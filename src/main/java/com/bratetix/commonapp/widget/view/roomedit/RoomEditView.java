package com.bratetix.commonapp.widget.view.roomedit;

// SKELETON
public class RoomEditView extends android.widget.FrameLayout {
    public RoomEditView(android.content.Context c) { super(c); }
    public RoomEditView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
