package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

// SKELETON
public class BiaoQianView extends android.widget.FrameLayout {
    public BiaoQianView(android.content.Context c) { super(c); }
    public BiaoQianView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
