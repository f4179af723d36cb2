package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download;

import com.bratetix.commonapp.pojo.music.MusicItem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads cloud songs one at a time. A song counts as loading, by its address, from addLoading
 * until its MusicLoadResult is posted.
 */
public class MusicDownloadManager {
    private static MusicDownloadManager instance;

    private final Set<String> loading = new HashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized MusicDownloadManager getInstance() {
        if (instance == null) {
            instance = new MusicDownloadManager();
        }
        return instance;
    }

    public synchronized boolean isLoading(MusicItem item) {
        return item != null && loading.contains(item.address);
    }

    public void addLoading(final MusicItem item) {
        synchronized (this) {
            if (item == null || item.address == null || !loading.add(item.address)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = item.loadInTemp() && item.copyTempToReal();
                synchronized (MusicDownloadManager.this) {
                    loading.remove(item.address);
                }
                MusicLoadResult result = new MusicLoadResult();
                result.item = item;
                result.success = ok;
                EventBus.getDefault().post(result);
            }
        });
    }
}
