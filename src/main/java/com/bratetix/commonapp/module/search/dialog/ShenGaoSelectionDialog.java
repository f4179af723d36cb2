package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

/**
 * Picks a range of heights, from 140 to 200cm.
 */
public class ShenGaoSelectionDialog extends RangeDialog {
    private OnShenGaoRangeSelectedListener listener;

    public ShenGaoSelectionDialog(Context context) {
        super(context, 140, 200, "cm");
    }

    public void setOnShenGaoRangeSelectedListener(OnShenGaoRangeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onRangeSelected(String min, String max, String descMin, String descMax) {
        if (listener != null) {
            listener.onShenGaoRangeSelected(min, max, descMin, descMax);
        }
    }

    public static class OnShenGaoRangeSelectedListener {
        public void onShenGaoRangeSelected(String min, String max, String desc_min, String desc_max) {
        }
    }
}
