package com.bratetix.commonapp.cache.level;

import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.cache.CacheStore;
import com.bratetix.commonbase.application.base.BaseApp;

import java.util.ArrayList;

/**
 * The user and anchor level tables from the remote config, kept on disk and in memory.
 */
public class LevelCache {
    private static final String KEY_LEVELS = "LEVELCACHE";
    private static final String KEY_ANCHOR_LEVELS = "ANCHORLEVELCACHE";
    private static LevelCache instance;

    private BaseApp app;
    private ArrayList<UserLevel> levels;
    private ArrayList<UserLevel> anchorLevels;

    public static synchronized LevelCache getInstance() {
        if (instance == null) {
            instance = new LevelCache();
            instance.app = BaseApp.getApp();
            instance.levels = CacheStore.read(BaseApp.getApp(), KEY_LEVELS, new TypeToken<ArrayList<UserLevel>>() {
            }.getType());
            instance.anchorLevels = CacheStore.read(BaseApp.getApp(), KEY_ANCHOR_LEVELS, new TypeToken<ArrayList<UserLevel>>() {
            }.getType());
        }
        return instance;
    }

    /**
     * A null list keeps the table that is already there.
     */
    public synchronized void saveLevels(ArrayList<UserLevel> levels, ArrayList<UserLevel> anchorLevels) {
        if (levels != null) {
            this.levels = levels;
            CacheStore.write(BaseApp.getApp(), KEY_LEVELS, levels);
        }
        if (anchorLevels != null) {
            this.anchorLevels = anchorLevels;
            CacheStore.write(BaseApp.getApp(), KEY_ANCHOR_LEVELS, anchorLevels);
        }
    }

    /**
     * Null for a level that is not in the table.
     */
    public synchronized UserLevel getLevel(String level) {
        return find(levels, level);
    }

    public synchronized UserLevel getAnchorLevel(String level) {
        return find(anchorLevels, level);
    }

    public boolean hasAnchorLevel(String level) {
        return getAnchorLevel(level) != null;
    }

    private static UserLevel find(ArrayList<UserLevel> list, String level) {
        if (list == null || level == null) {
            return null;
        }
        for (UserLevel item : list) {
            if (item != null && level.equals(item.level)) {
                return item;
            }
        }
        return null;
    }
}
