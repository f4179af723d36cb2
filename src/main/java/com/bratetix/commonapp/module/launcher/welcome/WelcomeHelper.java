package com.bratetix.commonapp.module.launcher.welcome;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.data.app.config.ConfigStatus;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.launcher.ImgItem;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The welcome pictures (v4/ios_welcome): loadImage stores them in WelcomeImgCache and then posts
 * WelcomeEvent, STATUS_SUCCESS when the list was loaded and STATUS_CONTINUE when it could not be,
 * so that the launcher goes on either way. The welcome page is shown while pictures are stored.
 */
public class WelcomeHelper {
    private final Application application;

    public WelcomeHelper(Application application) {
        this.application = application;
    }

    public boolean shouldShow() {
        return !ListUtil.isEmptyOrNull(WelcomeImgCache.getCache(application));
    }

    public void loadImage() {
        HttpHelper.getInstance(application).get(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.IOS_WELCOME, null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                post(ConfigStatus.STATUS_CONTINUE);
            }

            @Override
            public void onSuccess(CallMessage call, String text) {
                int status = ConfigStatus.STATUS_CONTINUE;
                try {
                    ImgListResponse response = new Gson().fromJson(text, ImgListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        WelcomeImgCache.saveCache(application, response.data);
                        status = ConfigStatus.STATUS_SUCCESS;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(call, text);
                }
                post(status);
            }
        });
    }

    private void post(int status) {
        WelcomeEvent event = new WelcomeEvent();
        event.status = status;
        EventBus.getDefault().post(event);
    }

    static class ImgListResponse extends ResponseResult {
        ArrayList<ImgItem> data;
    }
}
