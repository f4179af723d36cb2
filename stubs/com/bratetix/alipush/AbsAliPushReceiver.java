// Stand-in: project wrapper of Aliyun push, which is not in this build.
package com.bratetix.alipush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * Receives the notifications of Aliyun push. Each one (its "mode" and its JSON "extraMap") goes
 * first to onPreHandleCall; when that returns false, the notification (its "title" and
 * "summary") is shown in the status bar. The Aliyun push SDK is not part of this build; a
 * notification arrives as a broadcast to this receiver with those extras.
 */
public abstract class AbsAliPushReceiver extends BroadcastReceiver {

    private Context context;

    /**
     * True when the app has dealt with the notification itself.
     */
    protected abstract boolean onPreHandleCall(String mode, String extraMap);

    public Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String mode = intent.getStringExtra("mode");
        String extraMap = intent.getStringExtra("extraMap");
        if (!onPreHandleCall(mode, extraMap)) {
            showNotification(intent.getStringExtra("title"), intent.getStringExtra("summary"));
        }
    }

    private void showNotification(String title, String summary) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(summary)
                .setAutoCancel(true);
        nm.notify((int) (System.currentTimeMillis() / 1000), builder.build());
    }
}
