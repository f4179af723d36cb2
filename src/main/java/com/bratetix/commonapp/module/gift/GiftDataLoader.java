/*
 * Fetches gift data from the server. The gift categories and the full gift list are loaded with
 * blocking calls and written to GiftCache, and then one GiftNotifyData event is posted. The gifts
 * a given user holds are loaded asynchronously and posted as a UserGiftPhotoData event. Failed,
 * refused or unreadable replies leave the cache untouched; for a user's gifts they are reported as
 * a null gifts list. postGiftQuery only posts an empty GiftQueryData event.
 */
package com.bratetix.commonapp.module.gift;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;
import com.bratetix.commonapp.pojo.gift.GiftCateResponse;
import com.bratetix.commonapp.pojo.gift.GiftListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class GiftDataLoader {

    private Application app;
    private GiftNotifyData notifyData;
    private UserGiftPhotoData userGiftData;

    public GiftDataLoader(Application application) {
        app = application;
        notifyData = new GiftNotifyData();
    }

    /**
     * Both loaders wait on requestSync, so the calling thread waits for two round trips. The event
     * is posted afterwards whether or not either load succeeded.
     */
    public void loadAll() {
        loadGiftCate();
        loadGiftList();
        EventBus.getDefault().post(notifyData);
    }

    public void loadMyGifts(String userid) {
        // A new result object is made per call; the final local lets the callback post the object
        // belonging to this call even after a later call replaces the field.
        this.userGiftData = new UserGiftPhotoData();
        final UserGiftPhotoData userGiftData = this.userGiftData;
        userGiftData.userid = userid;

        RequestParam param = new HttpHelper.HttpParams();
        param.add("userid", userid);
        HttpHelper.getInstance(app).request(ApiUrls.apiBaseUrl + "v4/mygift/list?", param,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage call, Throwable e) {
                        // A null gifts list marks failure, here and also for a non-200 code or a
                        // parse error below.
                        userGiftData.gifts = null;
                        EventBus.getDefault().post(userGiftData);
                    }

                    @Override
                    public void onSuccess(CallMessage call, String text) {
                        try {
                            GiftListResponse mResult = new Gson().fromJson(text, GiftListResponse.class);
                            if (mResult.getApi_code().equals("200")) {
                                ArrayList<Gift> list = mResult.data;
                                userGiftData.gifts = list;
                            } else {
                                userGiftData.gifts = null;
                            }
                        } catch (Exception e) {
                            userGiftData.gifts = null;
                            HttpHelper.getInstance(app).reportJsonError(call, text);
                        }
                        // Reached on each branch of a received reply, so subscribers get an event
                        // for the userid whatever the api_code.
                        EventBus.getDefault().post(userGiftData);
                    }
                });
    }

    private void loadGiftCate() {
        HttpHelper http = HttpHelper.getInstance(app);

        // Blocking request with no parameters; a null response skips the whole update.
        ExecuteResponse response = http.requestSync(ApiUrls.apiBaseUrl + "v4/gift/cate?", (RequestParam) null, new HttpCallback() {
        });
        if (response != null) {
            String text = null;
            try {
                // A read failure leaves text null, which skips parsing and keeps the previous
                // cache.
                text = response.body().string();
            } catch (IOException e1) {
            }
            if (text != null) {
                try {
                    GiftCateResponse mResult = new Gson().fromJson(text, GiftCateResponse.class);
                    if (mResult.getApi_code().equals("200")) {
                        ArrayList<GiftCateItem> list = mResult.data;
                        // An empty or missing list is not saved, so a blank reply does not erase
                        // cached categories.
                        if (!ListUtil.isEmptyOrNull(list)) {
                            GiftCache.saveCateCache(app, list);
                        }
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(app).reportJsonError(response.getCall(), text);
                }
            }
        }

    }

    /**
     * Posts a new, empty GiftQueryData each time; it carries no state from this loader.
     */
    public static void postGiftQuery() {
        GiftQueryData data = new GiftQueryData();
        EventBus.getDefault().post(data);
    }

    private void loadGiftList() {
        RequestParam param = new HttpHelper.HttpParams();
        // Page 0 with a size of 1000, so a single request covers up to 1000 gifts.
        param.add("page", "0");
        param.add("num", "1000");
        HttpHelper http = HttpHelper.getInstance(app);

        ExecuteResponse response = http.requestSync(ApiUrls.apiBaseUrl + "v4/gift/list?", param, new HttpCallback() {
        });
        if (response != null) {
            String text = null;
            try {
                text = response.body().string();
            } catch (IOException e) {
            }
            if (text != null) {
                try {
                    GiftListResponse mResult = new Gson().fromJson(text, GiftListResponse.class);
                    if (mResult.getApi_code().equals("200")) {

                        ArrayList<Gift> list = mResult.data;

                        // As with categories, an empty list keeps the earlier gift cache.
                        if (!ListUtil.isEmptyOrNull(list)) {
                            GiftCache.saveGiftCache(app, list);
                        }
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(app).reportJsonError(response.getCall(), text);
                }
            }
        }
    }
}
