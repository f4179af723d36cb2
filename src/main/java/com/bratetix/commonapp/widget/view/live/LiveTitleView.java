package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title of a live room in a list; an empty title falls back to the anchor's nickname.
 */
public class LiveTitleView extends TextView {

    public LiveTitleView(Context context) {
        super(context);
    }

    public LiveTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLiveTitle(String title, String nickname) {
        if (title != null && title.trim().length() > 0) {
            setText(title.trim());
        } else {
            setText(nickname == null ? "" : nickname);
        }
        setVisibility(VISIBLE);
    }
}
