package com.bratetix.commonapp.module.dynamic.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Asks whether to delete a dynamic; the right button confirms.
 */
public class DeleteDynamicDialog extends TwoButtonTipDialog {
    private DeleteDynamicCallback callback;

    public DeleteDynamicDialog(Context context) {
        super(context);
        setTipText(context.getString(R.string.dynamic_delete_tip));
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.commen_ok1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setCallback(DeleteDynamicCallback callback) {
        this.callback = callback;
    }

    public static class DeleteDynamicCallback {
        public void onConfirm() {
        }
    }
}
