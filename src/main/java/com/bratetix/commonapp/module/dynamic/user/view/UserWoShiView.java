package com.bratetix.commonapp.module.dynamic.user.view;

// SKELETON
public class UserWoShiView extends com.bratetix.commonbase.ui.base.BaseView {
    public UserWoShiView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
