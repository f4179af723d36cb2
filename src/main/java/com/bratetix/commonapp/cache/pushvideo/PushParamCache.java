package com.bratetix.commonapp.cache.pushvideo;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Video push settings from the user record. Never null; a value the server leaves empty or
 * non-numeric keeps the default below.
 */
public class PushParamCache implements Serializable {
    private static final String KEY = "PUSHPARAMCACHE";

    public int push_video_w = 540;// 推流宽度
    public int push_video_fps = 15;
    public int push_video_IFrame = 3;// 关键帧间隔，秒
    public int push_video_KBitrate_h = 1000;
    public int push_video_KBitrate_m = 800;
    public int push_video_KBitrate_l = 500;

    public static PushParamCache getCache(Context context) {
        PushParamCache cache = CacheStore.read(context, KEY, PushParamCache.class);
        return cache == null ? new PushParamCache() : cache;
    }

    public static void saveCache(Context context, PushParamCache cache) {
        CacheStore.write(context, KEY, cache);
    }

    public void setPush_video_w(String value) {
        push_video_w = toInt(value, push_video_w);
    }

    public void setPush_video_fps(String value) {
        push_video_fps = toInt(value, push_video_fps);
    }

    public void setPush_video_IFrame(String value) {
        push_video_IFrame = toInt(value, push_video_IFrame);
    }

    public void setPush_video_KBitrate_h(String value) {
        push_video_KBitrate_h = toInt(value, push_video_KBitrate_h);
    }

    public void setPush_video_KBitrate_m(String value) {
        push_video_KBitrate_m = toInt(value, push_video_KBitrate_m);
    }

    public void setPush_video_KBitrate_l(String value) {
        push_video_KBitrate_l = toInt(value, push_video_KBitrate_l);
    }

    private static int toInt(String value, int old) {
        try {
            int v = Integer.parseInt(value.trim());
            return v > 0 ? v : old;
        } catch (Exception e) {
            return old;
        }
    }
}
