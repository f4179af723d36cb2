package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class HeisSelectionDialog extends BaseDialog {
    public HeisSelectionDialog(Context context) {
        super(context);
    }
}
