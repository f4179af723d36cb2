package com.bratetix.commonapp.module.room.manage.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Guard (shou hu) seats need guard rights: shows the fee, confirm goes to open a guard.
 */
public class ShouHuKaiConfirmTip extends RoomTipDialog {
    private ShouHuKaiListener listener;

    public ShouHuKaiConfirmTip(Context context) {
        super(context, R.string.shouhu_kai_title, R.string.shouhu_kai_title, R.string.shouhu_kai_confirm, R.string.commen_cancle1);
    }

    public void setListener(ShouHuKaiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class ShouHuKaiListener {
        public void onConfirm() {
        }
    }
}
