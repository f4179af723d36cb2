package com.bratetix.commonapp.widget.view.user.oto;

// SKELETON
public class InfoVideoVoiceSwitch extends android.widget.FrameLayout {
    public InfoVideoVoiceSwitch(android.content.Context c) { super(c); }
    public InfoVideoVoiceSwitch(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
