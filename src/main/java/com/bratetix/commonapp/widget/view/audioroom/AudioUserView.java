package com.bratetix.commonapp.widget.view.audioroom;

// SKELETON
public class AudioUserView extends android.widget.FrameLayout {
    public AudioUserView(android.content.Context c) { super(c); }
    public AudioUserView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
