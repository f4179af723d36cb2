package com.bratetix.commonapp.module.room.manage.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks the user to confirm applying for a mic seat.
 */
public class OnMicApplyDialog extends RoomTipDialog {
    private OnMicApplyDialogListener listener;

    public OnMicApplyDialog(Context context) {
        super(context, R.string.onmic_apply_title, R.string.onmic_apply_content, R.string.commen_ok1, R.string.commen_cancle1);
    }

    public void setListener(OnMicApplyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class OnMicApplyDialogListener {
        public void onConfirm() {
        }
    }
}
