package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class SearchVipTipDialog extends BaseDialog {
    public SearchVipTipDialog(Context context) {
        super(context);
    }
}
