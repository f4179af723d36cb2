package com.bratetix.commonapp.module.user.dialog;

// SKELETON
public class GreetTipDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public GreetTipDialog(android.content.Context c) { super(c); }
}
