package com.bratetix.commonapp.module.personal.special;

// SKELETON
public class FunctionHorView extends com.bratetix.commonbase.ui.base.BaseView {
    public FunctionHorView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
