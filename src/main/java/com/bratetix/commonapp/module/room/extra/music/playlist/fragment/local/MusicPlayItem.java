package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import java.io.Serializable;

/**
 * One song of the local play list (kept in MusicPlayCache). download_url is set for songs that
 * came from the cloud list.
 */
public class MusicPlayItem implements Serializable {
    public String musicname;
    public String singer;
    public String file;
    public String download_url;
    public boolean isplaying;
    public boolean ispause;
}
