package com.bratetix.commonapp.module.room.popup.skip;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks the viewer to confirm going to the other anchor's room.
 */
public class SkipRoomDialog extends RoomTipDialog {
    private SkipRoomDialogListener listener;

    public SkipRoomDialog(Context context) {
        super(context, R.string.skip_room_title, R.string.skip_room_content, R.string.commen_ok1, R.string.commen_cancle1);
    }

    public void setListener(SkipRoomDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class SkipRoomDialogListener {
        public void onConfirm() {
        }
    }
}
