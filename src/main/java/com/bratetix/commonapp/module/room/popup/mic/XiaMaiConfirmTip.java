package com.bratetix.commonapp.module.room.popup.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks the user on a mic seat to confirm leaving it.
 */
public class XiaMaiConfirmTip extends RoomTipDialog {
    private OffMicConfirmDialogListener listener;

    public XiaMaiConfirmTip(Context context) {
        super(context, R.string.xiamai_title, R.string.xiamai_content, R.string.xiamai_confirm, R.string.commen_cancle1);
    }

    public void setListener(OffMicConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class OffMicConfirmDialogListener {
        public void onConfirm() {
        }
    }
}
