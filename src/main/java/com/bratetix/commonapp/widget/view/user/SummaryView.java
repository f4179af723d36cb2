package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * A user's self-introduction; an empty one shows the default text.
 */
public class SummaryView extends TextView {

    public SummaryView(Context context) {
        super(context);
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSummary(String summary) {
        if (summary == null || summary.trim().length() == 0) {
            setText(R.string.user_summary_empty);
        } else {
            setText(summary.trim());
        }
    }
}
