package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.content.Context;

import com.bratetix.commonapp.R;

import java.util.ArrayList;

/**
 * The local play list as a grid of spanSize columns, with the same actions as the list.
 */
public class PlayGridAdapter extends PlayListAdapter {
    private int spanSize = 2;

    public PlayGridAdapter(Context context, ArrayList<MusicPlayItem> list) {
        super(context, list);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    protected int itemLayout() {
        return spanSize > 1 ? R.layout.item_music_playgrid : R.layout.item_music_playlist;
    }
}
