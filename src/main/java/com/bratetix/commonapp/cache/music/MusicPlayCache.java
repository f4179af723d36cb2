package com.bratetix.commonapp.cache.music;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room music play list and its play mode: 0 in order, 1 random, 2 repeat one.
 */
public class MusicPlayCache implements Serializable {
    private static final String KEY = "MUSICPLAYCACHE";
    private static final String KEY_MODE = "MUSICPLAYMODE";

    public int playmode;

    /**
     * Null when nothing was saved yet.
     */
    public static ArrayList<MusicPlayItem> getCache(Context context) {
        return CacheStore.read(context, KEY, new TypeToken<ArrayList<MusicPlayItem>>() {
        }.getType());
    }

    public static void saveCache(Context context, ArrayList<MusicPlayItem> list) {
        CacheStore.write(context, KEY, list);
    }

    /**
     * Never null: in order until a mode was saved.
     */
    public static MusicPlayCache getPlayMode(Context context) {
        MusicPlayCache mode = CacheStore.read(context, KEY_MODE, MusicPlayCache.class);
        return mode == null ? new MusicPlayCache() : mode;
    }
}
