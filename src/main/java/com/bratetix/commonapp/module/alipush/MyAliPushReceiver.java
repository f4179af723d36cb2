/*
 * Handles incoming push messages by their mode string: it opens a call or invite screen, posts an
 * in-app event, or shows a system notification. Each branch acts only while the screen is
 * interactive. Two of the branches also do nothing while App.isReady() is true. onPreHandleCall
 * returns true only when it has acted itself. showNotification builds a one-shot notification that
 * opens either the home page or the message page.
 */
package com.bratetix.commonapp.module.alipush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bratetix.alipush.AbsAliPushReceiver;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.event.ReceiveOtoEvent;
import com.bratetix.commonapp.module.message.activity.MessageMainActivity;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.widget.activity.notify.NotifyOtoInviteActivity;
import com.melsaria.rphy.pickme.widget.activity.AnchorInviteReceiveActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;

import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收器
 */
public class MyAliPushReceiver extends AbsAliPushReceiver {
    /**
     * Static, and reassigned on every showNotification call.
     */
    public static NotificationManager notificationManager;

    @Override
    protected boolean onPreHandleCall(String mode, String extraMap) {
        Log.d("AbsAliPushReceiver", "onPreHandleCall: mode = " + mode + ",extraMap=" + extraMap);
        if ("1v1".equals(mode)) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            // With the screen off, nothing is started and false is returned.
            if (isScreenOn) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extraMap", extraMap);
                // While the app is active, the prepared intent travels inside a ReceiveOtoEvent
                // for a subscriber to use. Otherwise PlayLiveActivity is started directly with it.
                if (App.getInstance().isActive()) {
                    ReceiveOtoEvent event = new ReceiveOtoEvent();
                    event.extraMap = extraMap;
                    event.intent = intent;
                    EventBus.getDefault().post(event);
                } else {
                    PlayLiveActivity.startFrom(getContext(), intent);
                }
                return true;
            } else {
                return false;
            }
        } else if ("onetoone_invite".equals(mode)) {// 有人邀请你1v1的通知
            // Returns before the screen is checked, so nothing is shown while the app reports
            // itself ready.
            if (App.getInstance().isReady()) {
                return false;
            }

            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            if (isScreenOn) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extraMap", extraMap);
                NotifyOtoInviteActivity.startFrom(getContext(), intent);
                return true;
            } else {
                return false;
            }
        } else if ("invite_pay".equals(mode)) {// 观众邀请付费通知
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            // The screen state was already read and logged above, but this ready check still wins.
            if (App.getInstance().isReady()) {
                return false;
            }
            if (isScreenOn) {
                Intent intent = new Intent(getContext(), AnchorInviteReceiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extraMap", extraMap);
                getContext().startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else if ("chat".equals(mode)) {// 消息推送
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            if (isScreenOn) {
                showNotification(1, extraMap);
                return true;
            } else {
                return false;
            }
        } else if ("home".equals(mode)) {// 主页推送
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            // With the screen off, this branch falls through to the final false.
            if (isScreenOn) {
                showNotification(0, extraMap);
                return true;
            }
        }
        return false;
    }

    /**
     * mode 0 opens the home page and any other value opens the message page. Callers pass 0 for
     * "home" and 1 for "chat".
     */
    private void showNotification(int mode, String extraMap) {
        //mode,0是来到主页推送，1为消息推送
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(extraMap);
            // optString gives an empty string when "content" is missing. Invalid JSON skips this
            // line, so content stays null and the notification has no text.
            content = jsonObject.optString("content");
        } catch (JSONException e) {
        }

        Context context = App.getInstance().getApplicationContext();
        // Seconds since the epoch, cast to int. The value is the PendingIntent request code, and
        // id + 1 is the notification id. Two pushes within the same second share both, so the
        // later notification replaces the earlier one.
        int id = (int) (DateUtil.getCurrentMS() / 1000);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent innerIntent;
        if (mode == 0) {
            innerIntent = new Intent(context, NewHomeActivity.class);
        } else {
            innerIntent = new Intent(context, MessageMainActivity.class);
        }
        innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A distinct request code stops this PendingIntent from matching one built in an earlier
        // second. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, innerIntent,
                PendingIntent.FLAG_ONE_SHOT);// 只能被使用一次

        UserCache cache = UserCache.getInstance();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setSmallIcon(R.mipmap.ic_launcher).setTicker(context.getResources().getString(R.string.notifation_desc))
                .setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        notificationManager.notify(id + 1, builder.build());
    }
}
