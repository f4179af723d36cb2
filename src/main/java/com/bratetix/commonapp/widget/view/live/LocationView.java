package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Where a live or video is; an empty location shows the default location name.
 */
public class LocationView extends TextView {

    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocation(String location) {
        if (location == null || location.trim().length() == 0) {
            setText(R.string.default_location_name);
        } else {
            setText(location.trim());
        }
    }
}
