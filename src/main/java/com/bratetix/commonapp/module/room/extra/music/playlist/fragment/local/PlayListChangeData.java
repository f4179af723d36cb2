package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

/**
 * The playing song moved from old_index to new_index in the play list.
 */
public class PlayListChangeData {
    public int old_index;
    public int new_index;
}
