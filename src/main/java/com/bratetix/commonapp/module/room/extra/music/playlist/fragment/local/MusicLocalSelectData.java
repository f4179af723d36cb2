package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

/**
 * The play list item chosen as background music, with its index in the list.
 */
public class MusicLocalSelectData {
    public int index;
    public MusicPlayItem item;
}
