package com.bratetix.commonapp.module.dynamic.shoufei;

// SKELETON
public class PayConfirmDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public PayConfirmDialog(android.content.Context c) { super(c); }
}
