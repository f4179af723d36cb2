package com.bratetix.commonapp.module.room.extra.music.scan;

/**
 * A music file found on the device.
 */
public class MusicScanItem {
    public String filepath;
    public String musicname;
    public String singer;
}
