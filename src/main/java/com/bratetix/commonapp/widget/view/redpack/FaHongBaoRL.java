package com.bratetix.commonapp.widget.view.redpack;

// SKELETON
public class FaHongBaoRL extends android.widget.FrameLayout {
    public FaHongBaoRL(android.content.Context c) { super(c); }
    public FaHongBaoRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
