package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class AgeSelectionDialog extends BaseDialog {
    public AgeSelectionDialog(Context context) {
        super(context);
    }
}
