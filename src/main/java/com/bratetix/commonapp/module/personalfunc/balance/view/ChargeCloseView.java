package com.bratetix.commonapp.module.personalfunc.balance.view;

// SKELETON
public class ChargeCloseView extends com.bratetix.commonbase.ui.base.BaseView {
    public ChargeCloseView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
