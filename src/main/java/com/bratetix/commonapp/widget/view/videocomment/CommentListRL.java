package com.bratetix.commonapp.widget.view.videocomment;

// SKELETON
public class CommentListRL extends android.widget.FrameLayout {
    public CommentListRL(android.content.Context c) { super(c); }
    public CommentListRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
