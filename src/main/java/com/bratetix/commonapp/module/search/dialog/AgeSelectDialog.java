package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class AgeSelectDialog extends BaseDialog {
    public AgeSelectDialog(Context context) {
        super(context);
    }
}
