package com.bratetix.commonapp.module.dynamic.activity.publish;

// SKELETON
public class DeletePhotoDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public DeletePhotoDialog(android.content.Context c) { super(c); }
}
