package com.bratetix.commonapp.module.room.extra.music.playlist;

/**
 * A background music command: type 0 pause, 1 play, 2 next song, 3 volume (volumn, 0 to 1).
 */
public class MusicControlData {
    public int type;
    public float volumn;
}
