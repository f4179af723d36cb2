package com.bratetix.commonapp.module.dynamic.dialog;

// SKELETON
public class DeleteDynamicDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public DeleteDynamicDialog(android.content.Context c) { super(c); }
}
