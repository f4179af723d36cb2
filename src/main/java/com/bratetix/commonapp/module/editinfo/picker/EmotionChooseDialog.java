package com.bratetix.commonapp.module.editinfo.picker;

// SKELETON
public class EmotionChooseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public EmotionChooseDialog(android.content.Context c) { super(c); }
}
