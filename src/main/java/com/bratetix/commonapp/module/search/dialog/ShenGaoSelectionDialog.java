package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class ShenGaoSelectionDialog extends BaseDialog {
    public ShenGaoSelectionDialog(Context context) {
        super(context);
    }
}
