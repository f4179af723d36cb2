package com.bratetix.commonapp.widget.view.roomlux.path;

// SKELETON
public class PathImageTouchView extends android.widget.FrameLayout {
    public PathImageTouchView(android.content.Context c) { super(c); }
    public PathImageTouchView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
