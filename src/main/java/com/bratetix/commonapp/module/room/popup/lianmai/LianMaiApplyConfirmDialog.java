package com.bratetix.commonapp.module.room.popup.lianmai;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks the viewer to confirm applying for lian mai with the anchor.
 */
public class LianMaiApplyConfirmDialog extends RoomTipDialog {
    private LianMaiApplyConfirmListener listener;

    public LianMaiApplyConfirmDialog(Context context) {
        super(context, R.string.lianmai_apply_title, R.string.lianmai_apply_content, R.string.commen_ok1, R.string.commen_cancle1);
    }

    public void setListener(LianMaiApplyConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    public static class LianMaiApplyConfirmListener {
        public void onConfirmClick() {
        }
    }
}
