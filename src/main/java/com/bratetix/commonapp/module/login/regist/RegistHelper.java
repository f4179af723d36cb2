package com.bratetix.commonapp.module.login.regist;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers a mobile number with its SMS code and a password (v4/users/regist). The reply holds
 * the new user's session and number, which are stored; the user is loaded once the profile step
 * saves it.
 * Each step is reported as RegistData.
 */
public class RegistHelper {
    private final Application application;
    private final RegistData registData = new RegistData();

    public RegistHelper(Application application) {
        this.application = application;
    }

    public void regist(String mobile, String code, String password, String passwordConfirm) {
        if (StringUtil.isEmptyOrNull(mobile)) {
            post(5, null);
            return;
        }
        if (StringUtil.isEmptyOrNull(code)) {
            post(7, null);
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            post(8, null);
            return;
        }
        if (!password.equals(passwordConfirm)) {
            post(6, null);
            return;
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("mobile", mobile);
        params.add("code", code);
        params.add("password", password);
        post(0, null);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/users/regist?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                post(1, null);
            }

            @Override
            public void onSuccess(CallMessage call, String text) {
                try {
                    LoginHelper.LoginResponse response = new Gson().fromJson(text, LoginHelper.LoginResponse.class);
                    if ("200".equals(response.getApi_code()) && response.data != null
                            && !StringUtil.isEmptyOrNull(response.data.userid) && !StringUtil.isEmptyOrNull(response.data.token)) {
                        LoginHelper.saveSession(application, response.data);
                        post(4, null);
                    } else {
                        post(3, response.getApi_msg());
                    }
                } catch (Exception e) {
                    post(2, null);
                    HttpHelper.getInstance(application).reportJsonError(call, text);
                }
            }
        });
    }

    private void post(int status, String msg) {
        registData.status = status;
        registData.msg = msg;
        EventBus.getDefault().post(registData);
    }
}
