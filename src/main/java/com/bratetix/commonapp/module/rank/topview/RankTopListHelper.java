package com.bratetix.commonapp.module.rank.topview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonapp.flavors.RankTopExtraDefaults;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the rank tabs and posts them as RankTopData: the room tabs for a page opened for a room
 * or a user (extra ROOMNUMBER or USERID), else the tabs of the global ranks. Without a ROOMNUMBER
 * the contribution tab is the person one (room_co, by USERID). The tab marked defaulton "1" starts
 * selected.
 */
public class RankTopListHelper {
    private final Application application;
    private final Activity activity;
    private final RankTopData data = new RankTopData();

    public RankTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    public void queryTopList() {
        Intent intent = activity.getIntent();
        boolean room = intent != null && (intent.hasExtra("ROOMNUMBER") || intent.hasExtra("USERID"));
        RankTopListResponse response = room
                ? RankTopExtraDefaults.createRoomContributionTopResponse(application.getResources())
                : RankTopExtraDefaults.createRankTopNormalResponse(application.getResources());
        ArrayList<RankTopItem> items = response.data;
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (RankTopItem item : items) {
            if ("room_co_new".equals(item.type) && !intent.hasExtra("ROOMNUMBER")) {
                item.type = "room_co";
            }
            item.selected = "1".equals(item.defaulton);
        }
        data.items = items;
        EventBus.getDefault().post(data);
    }
}
