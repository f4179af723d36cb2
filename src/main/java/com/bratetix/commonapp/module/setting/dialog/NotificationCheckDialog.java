package com.bratetix.commonapp.module.setting.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class NotificationCheckDialog extends BaseDialog {
    public NotificationCheckDialog(Context context) {
        super(context);
    }
}
