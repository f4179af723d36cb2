package com.melsaria.rphy.pickme.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsaria.rphy.pickme.bean.HomeKey;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS and posts HomeKey when the Home key caused it.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            EventBus.getDefault().post(new HomeKey());
        }
    }
}
