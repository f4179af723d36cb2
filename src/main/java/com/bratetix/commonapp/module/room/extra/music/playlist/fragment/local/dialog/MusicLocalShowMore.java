package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog;

import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;

/**
 * Asks the play list to open the more-actions dialog for one song.
 */
public class MusicLocalShowMore {
    public MusicPlayItem item;
    public int index;
}
