package com.bratetix.commonapp.module.personal;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the server which functions the personal page shows (v4/personal_function_list?) and posts
 * them as PersonalFuncData. Only an answer with functions is posted: the pages query again for
 * every answer they get, and keep what they show otherwise.
 */
public class FunctionQueryHelper {
    private Application application;

    public FunctionQueryHelper(Application application) {
        this.application = application;
    }

    public void query() {
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/personal_function_list?", new HttpHelper.HttpParams(), new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    FunctionListResponse response = new Gson().fromJson(result, FunctionListResponse.class);
                    if ("200".equals(response.getApi_code())
                            && (!ListUtil.isEmptyOrNull(response.data) || !ListUtil.isEmptyOrNull(response.data_top))) {
                        PersonalFuncData data = new PersonalFuncData();
                        data.list = response.data;
                        data.list_top = response.data_top;
                        EventBus.getDefault().post(data);
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    private static class FunctionListResponse extends ResponseResult {
        ArrayList<FunctionItem> data;
        ArrayList<FunctionItem> data_top;
    }
}
