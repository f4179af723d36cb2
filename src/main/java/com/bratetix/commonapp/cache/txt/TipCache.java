package com.bratetix.commonapp.cache.txt;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Tip texts: the home tip and launch tip from the remote config, and the room marquee notice
 * from the home banners. Never null.
 */
public class TipCache implements Serializable {
    private static final String KEY = "TIPCACHE";

    public String home_tip;// 首页弹框：图片、网页地址或文字
    public String app_launch_tip;// 停用时首页的提示文字
    public String room_marquee_msg;
    public String room_marquee_msg_url;

    public static TipCache getCache(Context context) {
        TipCache cache = CacheStore.read(context, KEY, TipCache.class);
        return cache == null ? new TipCache() : cache;
    }

    public static void saveCache(Context context, TipCache cache) {
        CacheStore.write(context, KEY, cache);
    }

    public boolean hasHomeTip() {
        return home_tip != null && !home_tip.trim().isEmpty();
    }

    /**
     * The server stops the app by sending a launch tip; the tip page then shows that text.
     */
    public boolean isNoUse() {
        return app_launch_tip != null && !app_launch_tip.trim().isEmpty();
    }
}
