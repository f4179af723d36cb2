/*
 * Fetches the game catalogue from the v4/game/list endpoint and broadcasts it on EventBus. Each
 * load method lazily creates its own result holder, then sends a request that differs only in the
 * open_type parameter: webview, room, or none for the rank list. Every reply, good or bad, ends in
 * deliverGames. deliverGames writes the same list into every holder created so far and posts each
 * one, so a helper that has served several list types posts all of them on each reply. Subscribers
 * receive a null list on failure.
 */
package com.bratetix.commonapp.module.game;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.game.gameroom.GameRoomListData;
import com.bratetix.commonapp.module.game.gameroom.GameWebListData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.game.GameListResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class GameListHelper {

    private RankGameListData rankList;
    private GameRoomListData roomList;
    private Application application;
    private GameWebListData webList;

    public GameListHelper(Application application) {
        this.application = application;
    }



    public void loadWebGames() {
        if (webList == null) {
            webList = new GameWebListData();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("open_type","webview");
        requestGames(params, ApiUrls.apiBaseUrl + "v4/game/list?");
    }

    public void loadRankGames() {
        if (rankList == null) {
            rankList = new RankGameListData();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        requestGames(params, ApiUrls.apiBaseUrl + "v4/game/list?");
    }

    public void loadRoomGames() {
        if (roomList == null) {
            roomList = new GameRoomListData();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("open_type","room");
        requestGames(params, ApiUrls.apiBaseUrl + "v4/game/list?");
    }


    /**
     * Parses the body with Gson. Only api_code "200" yields the data list, and any other code
     * delivers null.
     */
    private void requestGames(HttpHelper.HttpParams params, String url) {
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {

            @Override
            public void onFailure(CallMessage msgInfo, Throwable e) {
                deliverGames(null);
            }

            @Override
            public void onSuccess(CallMessage msgInfo, String json) {
                try {
                    GameListResponse response = new Gson().fromJson(json, GameListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        deliverGames(response.data);
                    } else {
                        deliverGames(null);
                    }
                } catch (Exception e) {
                    // A null or unparsable body, or a null api_code, throws inside the try.
                    // Subscribers then still get a null list, and the raw JSON is reported.
                    deliverGames(null);
                    HttpHelper.getInstance(application).reportJsonError(msgInfo, json);
                }
            }

        });

    }

    /**
     * Holders are created only by the load methods, so a holder stays null and is not posted until
     * its load method has run once. All posted holders share the one list instance.
     */
    private void deliverGames(ArrayList<GameItem> list) {
        if (rankList != null) {
            rankList.list = list;
            EventBus.getDefault().post(rankList);
        }
        if (roomList != null) {
            roomList.list = list;
            EventBus.getDefault().post(roomList);
        }
        if (webList != null) {
            webList.list = list;
            EventBus.getDefault().post(webList);
        }
    }


}
