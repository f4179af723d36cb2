package com.bratetix.commonapp.module.room.extra.music.scan;

import java.util.ArrayList;

/**
 * Music files found by a device scan.
 */
public class MusicScanResult {
    public ArrayList<MusicScanItem> list;
}
