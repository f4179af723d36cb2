package com.bratetix.commonapp.module.user.activity.userbottomtag;

// SKELETON
public class UserBottomTagView extends com.bratetix.commonbase.ui.base.BaseView {
    public UserBottomTagView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
