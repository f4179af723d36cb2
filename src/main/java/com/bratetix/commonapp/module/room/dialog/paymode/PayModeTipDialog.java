package com.bratetix.commonapp.module.room.dialog.paymode;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Entry tip of a pay room: the price text, then pay to enter or go back.
 */
public class PayModeTipDialog extends RoomTipDialog {
    private PayModeTipCallback listener;

    public PayModeTipDialog(Context context) {
        super(context, R.string.payroom_tip_title, R.string.payroom_tip_title, R.string.commen_ok1, R.string.commen_cancle1);
    }

    public void setCallback(PayModeTipCallback listener) {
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

    public static class PayModeTipCallback {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
