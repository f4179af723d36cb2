package com.bratetix.commonapp.module.room.extra;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * The anchor invites the viewer to lian mai (connect mic): accept or refuse.
 */
public class LianMaiRequestDialog extends RoomTipDialog {
    private OnRequestListener listener;

    public LianMaiRequestDialog(Context context) {
        super(context, R.string.lianmai_request_title, R.string.lianmai_request_content, R.string.lianmai_accept, R.string.lianmai_refuse);
    }

    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onAccept();
        }
    }

    @Override
    protected void onCancelClicked() {
        if (listener != null) {
            listener.onRefuse();
        }
    }

    public static class OnRequestListener {
        public void onAccept() {
        }

        public void onRefuse() {
        }
    }
}
