package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;

/**
 * Picks a look from R.array.search_helook.
 */
public class HelookSelectionDialog extends OptionDialog {
    private OnHelookSelectedListener listener;

    public HelookSelectionDialog(Context context) {
        super(context, R.array.search_helook);
    }

    public void setOnHelookSelectedListener(OnHelookSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onOptionSelected(String option) {
        if (listener != null) {
            listener.onHelookSelected(option);
        }
    }

    public static class OnHelookSelectedListener {
        public void onHelookSelected(String helook) {
        }
    }
}
