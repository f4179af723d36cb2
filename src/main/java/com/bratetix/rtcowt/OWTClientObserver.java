package com.bratetix.rtcowt;

/**
 * The room's view of the RTC client. isPublishing says whether the local user may send sound;
 * the client reports the level of the local voice and the state of the background music.
 */
public class OWTClientObserver {

    public boolean isPublishing() {
        return false;
    }

    /**
     * volume of the local voice, 0 when silent.
     */
    public void onVolumeChanged(double volume) {
    }

    public void onMusicStatusChanged(OwtMusicStatus status) {
    }
}
