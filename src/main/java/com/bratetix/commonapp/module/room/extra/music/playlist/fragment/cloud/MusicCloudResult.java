package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import com.bratetix.commonapp.pojo.music.MusicItem;

/**
 * A downloaded cloud song to be added to the local play list.
 */
public class MusicCloudResult {
    public MusicItem item;
}
