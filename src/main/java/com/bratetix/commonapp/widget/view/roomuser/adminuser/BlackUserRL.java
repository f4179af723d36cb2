package com.bratetix.commonapp.widget.view.roomuser.adminuser;

// SKELETON
public class BlackUserRL extends android.widget.FrameLayout {
    public BlackUserRL(android.content.Context c) { super(c); }
    public BlackUserRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
