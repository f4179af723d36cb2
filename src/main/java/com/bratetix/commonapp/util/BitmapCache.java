package com.bratetix.commonapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bratetix.commonbase.application.base.BaseApp;

import lib.util.BitmapUtil;

/**
 * Decoded drawable bitmaps, kept in memory by resource id (up to an eighth of the heap).
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final Context context;
    private final LruCache<Integer, Bitmap> cache;

    private BitmapCache(Context context) {
        this.context = context.getApplicationContext();
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<Integer, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return getInstance(BaseApp.getApp());
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Shape drawables are drawn into a bitmap of their size; null when the resource can't be read.
     */
    public Bitmap getBitmap(int resId) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtil.resToBitmap(context.getResources(), resId);
            if (bitmap != null) {
                cache.put(resId, bitmap);
            }
        }
        return bitmap;
    }
}
