package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import com.bratetix.commonapp.pojo.music.MusicItem;

import java.util.ArrayList;

/**
 * One page of cloud music: type 0 is the music list, 1 a search result. A null list means the
 * request failed.
 */
public class CloudListData {
    public int type;
    public ArrayList<MusicItem> list;
}
