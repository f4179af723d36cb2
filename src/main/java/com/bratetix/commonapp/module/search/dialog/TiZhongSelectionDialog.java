package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

/**
 * Picks a range of weights, from 35 to 120kg.
 */
public class TiZhongSelectionDialog extends RangeDialog {
    private OnTiZhongRangeSelectedListener listener;

    public TiZhongSelectionDialog(Context context) {
        super(context, 35, 120, "kg");
    }

    public void setOnTiZhongRangeSelectedListener(OnTiZhongRangeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onRangeSelected(String min, String max, String descMin, String descMax) {
        if (listener != null) {
            listener.onTiZhongRangeSelected(min, max, descMin, descMax);
        }
    }

    public static class OnTiZhongRangeSelectedListener {
        public void onTiZhongRangeSelected(String min, String max, String desc_min, String desc_max) {
        }
    }
}
