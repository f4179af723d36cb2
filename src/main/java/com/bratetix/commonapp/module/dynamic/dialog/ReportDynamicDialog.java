package com.bratetix.commonapp.module.dynamic.dialog;

// SKELETON
public class ReportDynamicDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public ReportDynamicDialog(android.content.Context c) { super(c); }
}
