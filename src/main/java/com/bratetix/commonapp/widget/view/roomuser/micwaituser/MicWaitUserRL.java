package com.bratetix.commonapp.widget.view.roomuser.micwaituser;

// SKELETON
public class MicWaitUserRL extends android.widget.FrameLayout {
    public MicWaitUserRL(android.content.Context c) { super(c); }
    public MicWaitUserRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
