package com.bratetix.commonapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots while registered.
 */
public class ScreenShotObserver {
    private static final long MAX_AGE_SECONDS = 10;
    private static ScreenShotObserver instance;

    private ContentResolver resolver;
    private ContentObserver observer;
    private ScreenShotListener listener;
    private String lastPath;

    public interface ScreenShotListener {
        void onScreenShot(String imagePath);
    }

    public static synchronized ScreenShotObserver getInstance() {
        if (instance == null) {
            instance = new ScreenShotObserver();
        }
        return instance;
    }

    /**
     * Replaces any earlier registration.
     */
    public void register(Context context, ScreenShotListener listener) {
        unregister();
        this.listener = listener;
        this.resolver = context.getApplicationContext().getContentResolver();
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        resolver = null;
        observer = null;
        listener = null;
    }

    /**
     * Reports the newest image when its path names a screenshot and it was added just now.
     */
    private void checkLatest() {
        if (resolver == null || listener == null) {
            return;
        }
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path != null && path.toLowerCase(Locale.US).contains("screenshot")
                    && Math.abs(now - added) <= MAX_AGE_SECONDS && !path.equals(lastPath)) {
                lastPath = path;
                listener.onScreenShot(path);
            }
        } catch (Exception e) {
            // 没有读取权限时忽略
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
