package com.bratetix.commonapp.widget.view.roomflymsg;

// SKELETON
public class NormalFlyMsgView extends android.widget.FrameLayout {
    public NormalFlyMsgView(android.content.Context c) { super(c); }
    public NormalFlyMsgView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
