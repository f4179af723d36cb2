package com.bratetix.commonapp.module.editinfo.picker;

// SKELETON
public class RoleDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public RoleDialog(android.content.Context c) { super(c); }
}
