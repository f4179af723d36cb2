package com.bratetix.commonapp.widget.view.chat;

// SKELETON
public class VoiceRecordView extends android.widget.FrameLayout {
    public VoiceRecordView(android.content.Context c) { super(c); }
    public VoiceRecordView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
