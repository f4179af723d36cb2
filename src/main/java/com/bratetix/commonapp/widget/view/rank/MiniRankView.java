package com.bratetix.commonapp.widget.view.rank;

// SKELETON
public class MiniRankView extends android.widget.FrameLayout {
    public MiniRankView(android.content.Context c) { super(c); }
    public MiniRankView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
