package com.bratetix.rtcowt;

/**
 * State of the background music played into a room: STATUS_PLAYING, STATUS_PAUSED,
 * STATUS_FINISHED (the track reached its end) or STATUS_FAILED (it could not be played).
 */
public class OwtMusicStatus {
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    public int status;
    public String file;

    public OwtMusicStatus(int status, String file) {
        this.status = status;
        this.file = file;
    }
}
