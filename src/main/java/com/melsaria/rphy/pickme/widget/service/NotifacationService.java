package com.melsaria.rphy.pickme.widget.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.view.accessibility.AccessibilityEvent;

import com.bratetix.commonapp.util.LogUtil;

import java.util.List;

/**
 * Accessibility service that opens notifications whose text matches the call or chat phrases, by
 * sending their content intent.
 */
public class NotifacationService extends AccessibilityService {
    public  static NotifacationService instance;


    //判断服务是否开启
    public static boolean isRunning() {
        // instance is set on connect and cleared on interrupt or destroy, so this is false from an
        // interrupt until the next connect.
        if (instance == null) {
            return false;
        }
        return true;
    }

    public NotifacationService() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            List<CharSequence> texts = event.getText();
            for (CharSequence t : texts) {
                String text = t.toString();

                LogUtil.log("notifacation:",text);
                if (text.contains("Little brother come and chat with me")||text.contains("waiting for you to answer the video call")) {
                    // only the first matching text is handled
                    if (event.getParcelableData() != null && event.getParcelableData() instanceof Notification) {
                        LogUtil.log("notifacation:","打开通知栏1");
                        PendingIntent pendingIntent = ((Notification) event.getParcelableData()).contentIntent;
                        LogUtil.log("notifacation:","打开通知栏2");
                        // The catch covers a cancelled PendingIntent, and a notification without a
                        // contentIntent, where send on null throws here.
                        try {
                            LogUtil.log("notifacation:","打开通知栏3");
                            pendingIntent.send();
                            LogUtil.log("notifacation:","打开通知栏4");
                        } catch (Exception e) {
                            LogUtil.log("notifacation:","打开通知栏5");
                            e.printStackTrace();
                        }
                    }
                    // Returns even when no Notification was attached, so later texts are not
                    // checked.
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
     instance =null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance =this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance =null;
    }

}
