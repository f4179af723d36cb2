package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class TiZhongSelectionDialog extends BaseDialog {
    public TiZhongSelectionDialog(Context context) {
        super(context);
    }
}
