package com.bratetix.commonapp.widget.view.live.tagview_a;

// SKELETON
public class TagView_A extends android.widget.FrameLayout {
    public TagView_A(android.content.Context c) { super(c); }
    public TagView_A(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
