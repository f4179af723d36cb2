package com.bratetix.commonapp.widget.view.laba;

// SKELETON
public class LaBaFlyView extends android.widget.FrameLayout {
    public LaBaFlyView(android.content.Context c) { super(c); }
    public LaBaFlyView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
