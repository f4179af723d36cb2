package com.bratetix.commonapp.module.dynamic.shoufei;

// SKELETON
public class BuyVideoDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public BuyVideoDialog(android.content.Context c) { super(c); }
}
