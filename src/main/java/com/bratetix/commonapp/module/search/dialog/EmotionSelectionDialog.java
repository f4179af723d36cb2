package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class EmotionSelectionDialog extends BaseDialog {
    public EmotionSelectionDialog(Context context) {
        super(context);
    }
}
