package com.bratetix.commonapp.module.room.viewer.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the floating window of a kept room while the app is in the background. The start intent
 * carries the picture (PICPATH) and the name (NAME) to show.
 */
public class AudioRoomFloatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AudioRoomFloatHelper.addFloatView(this, intent.getStringExtra("PICPATH"), intent.getStringExtra("NAME"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AudioRoomFloatHelper.removeFloatView(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
