package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;

/**
 * Picks an age group from R.array.search_age (texts like "18-25"); the listener gets the group's
 * lowest age (empty for a group without a number, such as "any") and its text.
 */
public class AgeSelectDialog extends OptionDialog {
    private AgeSelectListener listener;

    public AgeSelectDialog(Context context) {
        super(context, R.array.search_age);
    }

    public void setListener(AgeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onOptionSelected(String option) {
        int end = 0;
        while (end < option.length() && Character.isDigit(option.charAt(end))) {
            end++;
        }
        if (listener != null) {
            listener.onAgeSelected(option.substring(0, end), option);
        }
    }

    public interface AgeSelectListener {
        void onAgeSelected(String minage, String allage);
    }
}
