package com.bratetix.commonapp.module.room.manage.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks the user on a mic seat to confirm leaving it; the other button shows the own profile.
 */
public class XiaMaiConfirmTip extends RoomTipDialog {
    private Listener listener;

    public XiaMaiConfirmTip(Context context) {
        super(context, R.string.xiamai_title, R.string.xiamai_content, R.string.xiamai_confirm, R.string.xiamai_info);
    }

    public void setListener(Listener listener) {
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
            listener.onShowInfo();
        }
    }

    public static class Listener {
        public void onConfirm() {
        }

        public void onShowInfo() {
        }
    }
}
