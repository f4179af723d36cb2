package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class HelookSelectionDialog extends BaseDialog {
    public HelookSelectionDialog(Context context) {
        super(context);
    }
}
