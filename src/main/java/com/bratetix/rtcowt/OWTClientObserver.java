package com.bratetix.rtcowt;

/**
 * The room's view of the RTC client. The client asks canSpeak / isPublishing whether the local
 * user may send sound, and reports the level of the local voice and the state of the background
 * music. onVolumeChanged hands on to onVolume and onMusicStatusChanged to onMusicStatus, so a
 * caller overrides either name.
 */
public class OWTClientObserver {

    public boolean canSpeak() {
        return isPublishing();
    }

    public boolean isPublishing() {
        return false;
    }

    /**
     * volume of the local voice, 0 when silent.
     */
    public void onVolumeChanged(double volume) {
        onVolume(volume);
    }

    public void onVolume(double volume) {
    }

    public void onMusicStatusChanged(OwtMusicStatus status) {
        onMusicStatus(status);
    }

    public void onMusicStatus(OwtMusicStatus status) {
    }
}
