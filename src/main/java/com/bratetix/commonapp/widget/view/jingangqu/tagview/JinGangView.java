package com.bratetix.commonapp.widget.view.jingangqu.tagview;

// SKELETON
public class JinGangView extends android.widget.FrameLayout {
    public JinGangView(android.content.Context c) { super(c); }
    public JinGangView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
