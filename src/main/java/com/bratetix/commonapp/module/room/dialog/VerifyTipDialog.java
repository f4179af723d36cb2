package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Tells the user that identity verification is needed first; confirm opens it.
 */
public class VerifyTipDialog extends RoomTipDialog {
    private VerifyTipListener listener;

    public VerifyTipDialog(Context context) {
        super(context, R.string.verify_tip_title, R.string.verify_tip_content, R.string.verify_tip_go, R.string.commen_cancle1);
    }

    public void setListener(VerifyTipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    protected void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public static class VerifyTipListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
