/*
 * Routes incoming push messages by their type string. A 1v1 push reaches the live screen either
 * directly or through EventBus, the two invite types open full-screen activities, and chat or home
 * pushes become system notifications. The raw extraMap JSON string is passed on unchanged, except
 * by notifications, which read only its content field. Activities are started from the application
 * context, so every Intent carries FLAG_ACTIVITY_NEW_TASK. Type strings that match no branch are
 * ignored.
 */
package com.bratetix.commonapp.module.firebasepush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.event.ReceiveOtoEvent;
import com.bratetix.commonapp.module.message.activity.MessageMainActivity;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.widget.activity.notify.NotifyOtoInviteActivity;
import com.bratetix.firbase.BaseFirbasemessageService;
import com.melsaria.rphy.pickme.widget.activity.AnchorInviteReceiveActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;

import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebasePushService extends BaseFirbasemessageService {

    /**
     * Reassigned from the system service on every showNotification call.
     */
    public static NotificationManager notificationManager;

    @Override
    protected void handleMessage(String type, String extraMap) {
        if ("1v1".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("extraMap", extraMap);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When the app is active, the live screen is not started here; subscribers receive the
            // event with the prepared Intent instead. Otherwise the live screen is launched at
            // once from the application context.
            if (App.getInstance().isActive()) {
                ReceiveOtoEvent event = new ReceiveOtoEvent();
                event.extraMap = extraMap;
                event.intent = intent;
                EventBus.getDefault().post(event);
            } else {
                PlayLiveActivity.startFrom(App.getInstance().getApplicationContext(), intent);
            }

        } else if ("onetoone_invite".equals(type)) {
            // The invite screen is shown only when the app is not ready. When isReady() is true,
            // the push is dropped here.
            if (App.getInstance().isReady()) {
                return;
            }
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extraMap", extraMap);
            NotifyOtoInviteActivity.startFrom(App.getInstance().getApplicationContext(), intent);
        } else if ("invite_pay".equals(type)) {
            if (App.getInstance().isReady()) {
                return;
            }
            // Unlike the other invite type, this Intent names its activity class directly and is
            // started without a startFrom helper.
            Intent intent = new Intent(App.getInstance().getApplicationContext(), AnchorInviteReceiveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extraMap", extraMap);
            App.getInstance().getApplicationContext().startActivity(intent);
        } else if ("chat".equals(type)) {
            // The first argument picks where a tap leads: 1 opens messages and 0 opens home.
            showNotification(1, extraMap);
        } else if ("home".equals(type)) {
            showNotification(0, extraMap);
        }
    }

    /**
     * 显示通知
     *
     * @param alltype 0首页，1消息
     * @param extra   推送附带的json，取其中的content作为通知内容
     */
    private void showNotification(int alltype, String extra) {
        // content stays null if extra is not valid JSON, so the notification shows no text. A
        // valid object without a content key gives the empty string from optString.
        String content = null;
        try {
            JSONObject object = new JSONObject(extra);
            content = object.optString("content");
        } catch (JSONException e) {

        }
        Context context = App.getInstance().getApplicationContext();
        // The current time in seconds is used as the PendingIntent request code, and that value
        // plus one as the notification id. For example, 5,000,999 ms gives 5000 and id 5001, so
        // two pushes in the same second share an id and the second replaces the first.
        int requestID = (int) (DateUtil.getCurrentMS() / 1000);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        if (alltype == 0) {
            intent = new Intent(context, NewHomeActivity.class);
        } else {
            intent = new Intent(context, MessageMainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pi = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
        UserCache uc = UserCache.getInstance();
        // "1" is the notification channel id this notification is posted to.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        // DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
        // notification once it is tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getResources().getString(R.string.notifation_desc))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        notificationManager.notify(requestID + 1, builder.build());
    }
}
