package com.bratetix.commonapp.module.editinfo.picker;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Asks whether to keep the voice introduction just recorded; the right button saves it.
 */
public class SaveVoiceDialog extends TwoButtonTipDialog {
    private SaveVoiceListener listener;

    public SaveVoiceDialog(Context context) {
        super(context);
        setTipText(context.getString(R.string.save_voice_tip));
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.commen_ok1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
    }

    public void setListener(SaveVoiceListener listener) {
        this.listener = listener;
    }

    public interface SaveVoiceListener {
        void onSave();
    }
}
