package com.bratetix.commonapp.module.message.topview;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.MessageTopDefaults;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the message tabs from MessageTopDefaults, passed through JSON like a server reply, and
 * posts them as MessageTopData.
 */
public class MessageTopListLoader {
    private MessageTopData data;

    public MessageTopListLoader(Application application, Activity activity) {
        data = new MessageTopData();
    }

    public void loadTopList() {
        String json = new Gson().toJson(MessageTopDefaults.createMessageTopResponse());
        MessageTopListResponse response = new Gson().fromJson(json, MessageTopListResponse.class);
        ArrayList<MessageTopItem> items = response.data;
        if (!"200".equals(response.getApi_code()) || ListUtil.isEmptyOrNull(items)) {
            return;
        }
        // The starting tab is the one marked defaulton "1".
        for (MessageTopItem item : items) {
            item.selected = "1".equals(item.defaulton);
        }
        data.items = items;
        EventBus.getDefault().post(data);
    }
}
