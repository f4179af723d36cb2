package com.bratetix.commonapp.widget.view.redpack;

// SKELETON
public class RedPackFramLayout extends android.widget.FrameLayout {
    public RedPackFramLayout(android.content.Context c) { super(c); }
    public RedPackFramLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
