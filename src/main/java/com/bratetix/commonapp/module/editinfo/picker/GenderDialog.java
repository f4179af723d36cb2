package com.bratetix.commonapp.module.editinfo.picker;

// SKELETON
public class GenderDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public GenderDialog(android.content.Context c) { super(c); }
}
