package com.bratetix.commonapp.module.room.dialog.paymode;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Tells a viewer that the room switched to pay mode: pay to stay, or leave.
 */
public class PayBeginTipDialog extends RoomTipDialog {
    private OnPayBeginListener listener;

    public PayBeginTipDialog(Context context) {
        super(context, R.string.payroom_tip_title, R.string.payroom_tip_title, R.string.payroom_pay, R.string.payroom_leave);
    }

    public void setListener(OnPayBeginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onPay();
        }
    }

    @Override
    protected void onCancelClicked() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public static class OnPayBeginListener {
        public void onPay() {
        }

        public void onClose() {
        }
    }
}
