package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download;

import com.bratetix.commonapp.pojo.music.MusicItem;

/**
 * A cloud song whose download finished, successfully or not.
 */
public class MusicLoadResult {
    public MusicItem item;
    public boolean success;
}
