package com.bratetix.commonapp.widget.view.user.detail.uservoice;

// SKELETON
public class UserVoiceView extends android.widget.FrameLayout {
    public UserVoiceView(android.content.Context c) { super(c); }
    public UserVoiceView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
