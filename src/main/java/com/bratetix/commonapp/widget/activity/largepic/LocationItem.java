package com.bratetix.commonapp.widget.activity.largepic;

import java.io.Serializable;

/**
 * A position shared in chat, handed to the map screen as the "ENABLELOCATION" extra.
 */
public class LocationItem implements Serializable {
    public String lat;
    public String lng;
}
