package com.bratetix.commonapp.cache.config;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Switches and fees from the remote config (CommonDataLoader). Never null: an empty config has
 * zero fees and every switch off.
 */
public class ConfigCache implements Serializable {
    private static final String KEY = "CONFIGCACHE";

    public int flip_fee;// 翻牌费用
    public int filter_fee;// 性别筛选费用
    public boolean forceMobile;// 强制绑定手机
    public boolean need_person_verify;// 开播需要个人认证
    public String little_video_time;// 小视频时长
    public String payroom_free_guizu;// 免费进入收费房间的贵族等级
    public String show_info_level;// 显示进场欢迎的最低等级

    public static ConfigCache getCache(Context context) {
        ConfigCache cache = CacheStore.read(context, KEY, ConfigCache.class);
        return cache == null ? new ConfigCache() : cache;
    }

    public static void saveCache(Context context, ConfigCache cache) {
        CacheStore.write(context, KEY, cache);
    }

    /**
     * A pay room is free only from the configured nobility level up; with no level configured it
     * is never free.
     */
    public boolean canEntryPayRoom(int guiZhuLevel) {
        int freeLevel = toInt(payroom_free_guizu);
        return freeLevel > 0 && guiZhuLevel >= freeLevel;
    }

    /**
     * With no level configured every welcome is shown.
     */
    public boolean canShowWelcome(String level) {
        return toInt(level) >= toInt(show_info_level);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
