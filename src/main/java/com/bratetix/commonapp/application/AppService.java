package com.bratetix.commonapp.application;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserQueryData;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's background service, started by the first page. It answers UserQueryData, the request
 * that pages post for fresh user data, by refreshing the logged-in user from the server, and
 * LocationStatus, the request for a location, by starting LocationHelper, which posts the result.
 */
public class AppService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private UserOperator userOperator;

    @Override
    public void onCreate() {
        super.onCreate();
        userOperator = new UserOperator(getApplication());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, which requires startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, "1")
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserQuery(UserQueryData query) {
        userOperator.refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationStatus(LocationStatus status) {
        LocationHelper.start();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
