package com.bratetix.commonapp.ranklist;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads a user's contribution rank (who gave them the most, v4/rankinglist/person) and posts it as
 * a ZhuBoTotalContribution, whose list comes from the reply's "list". Failures post nothing.
 */
public class RankListHelper {
    private final Application application;

    public RankListHelper(Application application) {
        this.application = application;
    }

    public void loadContribution(int page, int num, String userId) {
        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(num));
        params.add("touserid", userId);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/rankinglist/person?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    if ("200".equals(gson.fromJson(result, ResponseResult.class).getApi_code())) {
                        EventBus.getDefault().post(gson.fromJson(result, ZhuBoTotalContribution.class));
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }
}
