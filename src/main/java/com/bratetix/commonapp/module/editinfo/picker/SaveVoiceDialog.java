package com.bratetix.commonapp.module.editinfo.picker;

// SKELETON
public class SaveVoiceDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
    public SaveVoiceDialog(android.content.Context c) { super(c); }
}
