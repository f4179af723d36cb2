package com.bratetix.commonapp.module.room.extra;

/**
 * Whether the anchor's video is on (false means paused).
 */
public class VideoPauseData {
    public boolean isOn;
}
