package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;

/**
 * Picks a personality from R.array.search_heis.
 */
public class HeisSelectionDialog extends OptionDialog {
    private OnHeisSelectedListener listener;

    public HeisSelectionDialog(Context context) {
        super(context, R.array.search_heis);
    }

    public void setOnHeisSelectedListener(OnHeisSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onOptionSelected(String option) {
        if (listener != null) {
            listener.onHeisSelected(option);
        }
    }

    public static class OnHeisSelectedListener {
        public void onHeisSelected(String heis) {
        }
    }
}
