package com.bratetix.commonapp.widget.view.roomuser.mix;

// SKELETON
public class MixUserListView extends android.widget.FrameLayout {
    public MixUserListView(android.content.Context c) { super(c); }
    public MixUserListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
