package com.bratetix.commonapp.widget.view.roomuser.adminuser;

// SKELETON
public class AdminUserRL extends android.widget.FrameLayout {
    public AdminUserRL(android.content.Context c) { super(c); }
    public AdminUserRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
