package com.bratetix.commonapp.widget.view.user.level;

// SKELETON
public class MyLevelView extends android.widget.FrameLayout {
    public MyLevelView(android.content.Context c) { super(c); }
    public MyLevelView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
