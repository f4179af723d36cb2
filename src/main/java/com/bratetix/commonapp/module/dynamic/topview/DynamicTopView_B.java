package com.bratetix.commonapp.module.dynamic.topview;

// SKELETON
public class DynamicTopView_B extends com.bratetix.commonbase.ui.base.BaseView {
    public DynamicTopView_B(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
