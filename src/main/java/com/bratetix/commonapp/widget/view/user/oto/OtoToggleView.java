package com.bratetix.commonapp.widget.view.user.oto;

// SKELETON
public class OtoToggleView extends android.widget.FrameLayout {
    public OtoToggleView(android.content.Context c) { super(c); }
    public OtoToggleView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
