// Stand-in: project base of the Firebase messaging service; Firebase is not in this build.
package com.bratetix.firbase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages and hands each one (its type and its JSON extras) to handleMessage.
 * Firebase Cloud Messaging is not part of this build; a message arrives as a start of this
 * service with the extras "type" and "extraMap".
 */
public abstract class BaseFirbasemessageService extends Service {

    protected abstract void handleMessage(String type, String extraMap);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("type")) {
            handleMessage(intent.getStringExtra("type"), intent.getStringExtra("extraMap"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
