package com.bratetix.commonapp.module.dynamic.topview;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.DynamicTopDefaults;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the dynamic tabs from DynamicTopDefaults, passed through JSON like a server reply, and
 * posts them as DynamicTopData.
 */
public class DynamicTopListHelper {
    private DynamicTopData data;

    public DynamicTopListHelper(Application application, Activity activity) {
        data = new DynamicTopData();
    }

    public void queryTopList() {
        String json = new Gson().toJson(DynamicTopDefaults.createTopResponse());
        DynamicTopListResponse response = new Gson().fromJson(json, DynamicTopListResponse.class);
        ArrayList<DynamicTopItem> items = response.data;
        if (!"200".equals(response.getApi_code()) || ListUtil.isEmptyOrNull(items)) {
            return;
        }
        // The starting tab is the one marked defaulton "1".
        for (DynamicTopItem item : items) {
            item.selected = "1".equals(item.defaulton);
        }
        data.items = items;
        EventBus.getDefault().post(data);
    }
}
