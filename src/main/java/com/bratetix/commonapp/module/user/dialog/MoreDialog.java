package com.bratetix.commonapp.module.user.dialog;

// SKELETON
public class MoreDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public MoreDialog(android.content.Context c) { super(c); }
}
