/*
 * Loads the hall's list of LaBaItemData, posts it on the EventBus, and opens the page an item
 * points to. loadList uses the list held on the XmppManager singleton, fills it from LaBaListCache
 * when it is empty, and posts it wrapped in a LabaListData for subscribers. openLaBaItem opens the
 * poster's user info when the item has no room number. Otherwise it hands the room to a shared
 * RoomRequestManager to check before entering.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.laba.LaBaListCache;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.XmppManager;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LaBaListHelper {

    public Application application;
    private LabaListData listData;
    /**
     * Static, so one manager is shared by all helpers and built from the first activity that opens
     * a room.
     */
    private static RoomRequestManager roomEnterHelper;

    public LaBaListHelper(Application application) {
        this.application = application;
    }

    public void loadList() {
        if (listData == null) {
            listData = new LabaListData();
        }
        // The cache is read only when the in-memory list is empty or null, and it is stored back
        // on the singleton so later loads reuse it.
        if (ListUtil.isEmptyOrNull(XmppManager.getInstance(application).laBaItems)) {
            XmppManager.getInstance(application).laBaItems = LaBaListCache.getCache(application);
        }
        showList(XmppManager.getInstance(application).laBaItems);
    }

    private void showList(ArrayList<LaBaItemData> listData) {
        // showList runs only from loadList, which has already created listData.
        if (this.listData != null) {
            this.listData.list = listData;
            // The same LabaListData object is posted again on each load, with its list replaced.
            EventBus.getDefault().post(this.listData);
        }
    }

    public static void openLaBaItem(Activity activity,LaBaItemData item){
        if (StringUtil.isEmptyOrNull(item.roomnumber)){
            // 打开用户信息
            if (item.user != null) {
                Intent intent = new Intent();
                intent.putExtra("USERID", item.user.id);
                PageRegistry.getActivity("USERINFOACTIVITY").start(activity, intent);
            }
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER",item.roomnumber);
        intent.putExtra("VIEWERSOURCE",activity.getResources().getString(R.string.viewer_source_laba));
        if (roomEnterHelper == null) {
            // The activity is cast to BaseActivity here and again below, so callers must pass one.
            roomEnterHelper = new RoomRequestManager((BaseActivity) activity);
        }
        Intent biaoshengIntent = new Intent();
        biaoshengIntent.putExtra("USERID",item.user.id);

        // Two intents go to the check: one carrying the poster's user id, and one with the room
        // number and viewer source for entering the room.
        roomEnterHelper.checkRoomOnMic((BaseActivity) activity,item.roomnumber, biaoshengIntent,intent);
    }

    public static void openUserInfo(Activity activity, User user) {
        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.id);
            PageRegistry.getActivity("USERINFOACTIVITY").start(activity, intent);
        }
    }

}
