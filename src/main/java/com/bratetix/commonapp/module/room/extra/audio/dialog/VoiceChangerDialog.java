package com.bratetix.commonapp.module.room.extra.audio.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * The voice changer presets; the chosen one is handed to the listener as a VoiceChangerParam.
 */
public class VoiceChangerDialog extends RoomActionDialog {
    private static final int[] NAMES = {R.string.voice_original, R.string.voice_old_man,
            R.string.voice_baby_boy, R.string.voice_baby_girl, R.string.voice_zhubajie, R.string.voice_ethereal};
    private Listener listener;

    public VoiceChangerDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildActions() {
        for (int i = 0; i < NAMES.length; i++) {
            final int role = i;
            addAction(NAMES[i], new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVoiceChanged(new VoiceChangerParam(role));
                    }
                }
            });
        }
    }

    public static class Listener {
        public void onVoiceChanged(VoiceChangerParam param) {
        }
    }
}
