package com.bratetix.commonapp.widget.view.rank;

// SKELETON
public class LevelRankView extends android.widget.FrameLayout {
    public LevelRankView(android.content.Context c) { super(c); }
    public LevelRankView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
