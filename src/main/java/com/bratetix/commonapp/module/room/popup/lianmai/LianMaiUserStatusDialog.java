package com.bratetix.commonapp.module.room.popup.lianmai;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * The viewer's lian mai status: apply, or, once applied, waiting for the anchor.
 */
public class LianMaiUserStatusDialog extends RoomTipDialog {
    private LianMaiUserStatusListener listener;
    private boolean applied;

    public LianMaiUserStatusDialog(Context context) {
        super(context, R.string.lianmai_status_title, R.string.lianmai_status_none, R.string.lianmai_apply, R.string.commen_cancle1);
    }

    public void setListener(LianMaiUserStatusListener listener) {
        this.listener = listener;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
        setTipText(getContext().getString(applied ? R.string.lianmai_status_applied : R.string.lianmai_status_none));
    }

    @Override
    protected void onConfirmClicked() {
        // Applying again while an application waits is not sent twice.
        if (!applied && listener != null) {
            listener.onApplyClick();
        }
    }

    public static class LianMaiUserStatusListener {
        public void onApplyClick() {
        }
    }
}
