package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;

/**
 * Picks a relationship status from R.array.search_emotion.
 */
public class EmotionSelectionDialog extends OptionDialog {
    private OnEmotionSelectedListener listener;

    public EmotionSelectionDialog(Context context) {
        super(context, R.array.search_emotion);
    }

    public void setOnEmotionSelectedListener(OnEmotionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onOptionSelected(String option) {
        if (listener != null) {
            listener.onEmotionSelected(option);
        }
    }

    public static class OnEmotionSelectedListener {
        public void onEmotionSelected(String emotion) {
        }
    }
}
