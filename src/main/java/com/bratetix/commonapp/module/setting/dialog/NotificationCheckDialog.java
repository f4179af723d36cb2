package com.bratetix.commonapp.module.setting.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.search.dialog.ConfirmTipDialog;

/**
 * Asks the user to allow the app's notifications; OK goes to the listener, which opens the
 * settings.
 */
public class NotificationCheckDialog extends ConfirmTipDialog {
    private Listener listener;

    public NotificationCheckDialog(Context context) {
        super(context, R.string.notification_check_tip);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmed() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class Listener {
        public void onConfirm() {
        }
    }
}
