package com.bratetix.commonapp.module.userlist.roomuser;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.util.HttpHelper;

import java.io.Serializable;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the users of a room: those now in it (action getuserlist, posted as RoomOnlineListData) and
 * its guards (v4/guard/list?, posted as GuardUsersData). A null list means failure.
 */
public class RoomUserListHelper {
    private Application application;

    public RoomUserListHelper(Application application) {
        this.application = application;
    }

    public void queryList(int page, int num, final String roomnumber) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("getuserlist");
        params.put("roomnumber", roomnumber);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));
        request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", params, new ListCallback() {
            @Override
            void onList(ArrayList<RoomUser> list) {
                RoomOnlineListData data = new RoomOnlineListData();
                data.roomnumber = roomnumber;
                data.list = list;
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * The guards of the room with this number.
     */
    public void queryGuardList(final String roomnumber) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("roomnumber", roomnumber);
        request(ApiUrls.apiBaseUrl + "v4/guard/list?", params, new ListCallback() {
            @Override
            void onList(ArrayList<RoomUser> list) {
                GuardUsersData data = new GuardUsersData();
                data.roomnumber = roomnumber;
                data.list = list;
                EventBus.getDefault().post(data);
            }
        });
    }

    private void request(String url, HttpHelper.HttpParams params, final ListCallback callback) {
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                callback.onList(null);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                ArrayList<RoomUser> list = null;
                try {
                    RoomUserListResponse response = new Gson().fromJson(result, RoomUserListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        list = response.data != null ? response.data : new ArrayList<RoomUser>();
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                callback.onList(list);
            }
        });
    }

    private abstract static class ListCallback {
        abstract void onList(ArrayList<RoomUser> list);
    }

    private static class RoomUserListResponse extends ResponseResult {
        ArrayList<RoomUser> data;
    }

    /**
     * The guards of a room.
     */
    public static class GuardUsersData implements Serializable {
        public String roomnumber;
        public ArrayList<RoomUser> list;
    }
}
