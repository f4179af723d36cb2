package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

/**
 * Picks a range of ages, from 18 to 60 (years).
 */
public class AgeSelectionDialog extends RangeDialog {
    private OnAgeRangeSelectedListener listener;

    public AgeSelectionDialog(Context context) {
        super(context, 18, 60, "");
    }

    public void setOnAgeRangeSelectedListener(OnAgeRangeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onRangeSelected(String min, String max, String descMin, String descMax) {
        if (listener != null) {
            listener.onAgeRangeSelected(min, max, descMin, descMax);
        }
    }

    public static class OnAgeRangeSelectedListener {
        public void onAgeRangeSelected(String min, String max, String desc_min, String desc_max) {
        }
    }
}
