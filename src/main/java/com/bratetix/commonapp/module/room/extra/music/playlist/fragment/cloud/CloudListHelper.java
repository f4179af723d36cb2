/*
 * Builds paged music requests and turns the replies into CloudListData events on the default
 * EventBus. loadMyList and searchMusic set the event type (0 for the user's list, 1 for search) on
 * one reused CloudListData. request then posts that same object with the parsed list, or with a
 * null list on network failure, a non-200 api_code or a parse error. The static helpers derive
 * paging state from a list's size.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonapp.pojo.music.MusicListResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class CloudListHelper {
    private Application app;

    private CloudListData listData;

    public CloudListHelper(Application app) {
        this.app = app;
    }

    // 当前页码数
    public static int getPageCount(ArrayList<MusicItem> mList, int pageSize) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return 0;
        }
        // Uses integer division, so 250 items with pageSize 100 give 2. pageSize must be non-zero.
        int count = mList.size() / pageSize;
        return count;
    }

    public void searchMusic(int pageNo, int pageNum, String key) {
        if (listData == null) {
            listData = new CloudListData();
        }
        listData.type = 1;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));
        params.add("key", key);
        String url = ApiUrls.apiBaseUrl + "v4/music/search?";
        request(params, url);
    }

    public void loadMyList(int pageNo, int pageNum) {
        if (listData == null) {
            listData = new CloudListData();
        }
        listData.type = 0;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));
        String url = ApiUrls.apiBaseUrl + "v4/music/mylist?";
        request(params, url);
    }

    public void request(HttpHelper.HttpParams params, String url) {
        HttpHelper.getInstance(app).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                super.onFailure(msg, e);
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage msg, String response) {
                super.onSuccess(msg, response);
                try {
                    MusicListResponse listResponse = new Gson().fromJson(response, MusicListResponse.class);
                    // api_code is compared as a string; any value other than "200" posts a null
                    // list.
                    if (listResponse.getApi_code().equals("200")) {
                        listData.list = listResponse.data;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                    HttpHelper.getInstance(app).reportJsonError(msg, response);
                }
                EventBus.getDefault().post(listData);
            }
        });
    }

    public static boolean isFullPage(ArrayList<MusicItem> mList, int pageSize) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return false;
        }
        int size = mList.size();
        // True when size is an exact multiple of pageSize: 200 items with pageSize 100 count as
        // full, while 150 do not. Empty lists are never full.
        if (size % pageSize == 0) {
            return true;
        }
        return false;
    }
}
