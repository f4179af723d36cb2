package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Asks whether to remove a chosen photo; the right button confirms.
 */
public class DeletePhotoDialog extends TwoButtonTipDialog {
    private DeleteConfirmListener listener;

    public DeletePhotoDialog(Context context) {
        super(context);
        setTipText(context.getString(R.string.publish_delete_photo_tip));
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.commen_ok1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onConfirm();
                    listener.onDeleteConfirm();
                }
            }
        });
    }

    public void setListener(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Empty defaults; callers override onConfirm or onDeleteConfirm.
     */
    public static class DeleteConfirmListener {
        public void onConfirm() {
        }

        public void onDeleteConfirm() {
        }
    }
}
