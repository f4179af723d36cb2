package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Under a fan or friend in a list: where the follow came from when known, else the user's
 * self-introduction.
 */
public class FanSourceView extends TextView {

    public FanSourceView(Context context) {
        super(context);
    }

    public FanSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSource(String summary, String source) {
        if (source != null && source.trim().length() > 0) {
            setText(source.trim());
        } else if (summary != null) {
            setText(summary.trim());
        } else {
            setText("");
        }
    }
}
