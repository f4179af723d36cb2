package com.bratetix.commonapp.module.user.activity.userbottomtag;

// SKELETON
public class UserBottomTagView_B extends com.bratetix.commonbase.ui.base.BaseView {
    public UserBottomTagView_B(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
