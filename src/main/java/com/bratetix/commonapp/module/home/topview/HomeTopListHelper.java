/*
 * Supplies the home screen's top tab list from built-in defaults rather than from a server. load
 * serialises the default response to JSON and feeds it through the same parsing path a server body
 * would take. That path marks each item selected when it is on by default and posts the helper's
 * single HomeTopData on the EventBus. A non-200 code, an empty list or a parse exception makes
 * load run again.
 */
package com.bratetix.commonapp.module.home.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.HomeTopDefaults;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeTopListHelper {
    public static final String TAG = "HomeTopListHelper";

    private Application application;
    /**
     * One instance is created per helper and reposted on every successful load, with only its
     * items replaced.
     */
    private HomeTopData data;

    private Activity activity;

    public HomeTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new HomeTopData();
    }

    /**
     * The Gson round trip lets parseResponse treat the defaults exactly like a received body.
     */
    private String buildRequestJson() {
        HomeTopListResponse response = HomeTopDefaults.createHomeTopResponse();
        return new Gson().toJson(response);
    }

    private void retryLoad() {
        load();
    }

    public void load() {
        String json = buildRequestJson();
        parseResponse(json);
    }

    private void parseResponse(String responseStr) {
        try {
            Log.d(TAG, responseStr);
            HomeTopListResponse response = new Gson().fromJson(responseStr, HomeTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<HomeTopItem> items = response.data;
                if (!ListUtil.isEmptyOrNull(items)) {
                    for (HomeTopItem item : items) {
                        // Several items may be on by default; this only copies the flag and
                        // enforces no single selection.
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    data.items = items;
                    EventBus.getDefault().post(data);
                } else {
                    retryLoad();
                }
            } else {
                retryLoad();
            }

        } catch (Exception e) {
            retryLoad();
        }
    }

}
