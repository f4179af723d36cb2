package com.bratetix.commonapp.module.dynamic.activity.publish;

// SKELETON
public class TagChooseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public TagChooseDialog(android.content.Context c) { super(c); }
}
