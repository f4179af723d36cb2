package com.bratetix.commonapp.module.room.manage.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;

/**
 * Asks to confirm clearing the mic seat values; the value given to setValue (which seat, or all)
 * is handed back on confirm.
 */
public class ClearValueConfirmTip extends RoomTipDialog {
    private ClearValueConfirmListener listener;
    private int value;

    public ClearValueConfirmTip(Context context) {
        super(context, R.string.clear_value_title, R.string.clear_value_content, R.string.commen_ok1, R.string.commen_cancle1);
    }

    public void setListener(ClearValueConfirmListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onConfirm(value);
        }
    }

    public interface ClearValueConfirmListener {
        void onConfirm(int value);
    }
}
