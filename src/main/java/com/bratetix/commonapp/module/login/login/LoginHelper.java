package com.bratetix.commonapp.module.login.login;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Logs in with an account and password (v4/users/login), with a mobile number and its SMS code
 * (the same path, type "mobile"), as a visitor by device id (the same path, type "visitor") or
 * with a third-party account (v4/users/oauth, type names the platform). The reply's user id and
 * token are stored in UserCache, then the user is loaded from the server
 * (UserOperator.refreshUserInfo), which posts NotifyUserData when the user is ready. Each step is
 * reported as LoginData.
 */
public class LoginHelper {
    private final Application application;
    private final LoginData loginData = new LoginData();

    public LoginHelper(Application application) {
        this.application = application;
    }

    /**
     * Logs the user out on the server and forgets the token. The caller clears UserCache.
     */
    public static void clearLoginInfo(Application application) {
        if (UserCache.getInstance().getCache().validUser()) {
            HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.USERS_LOGOUT,
                    new HttpHelper.HttpParams(), new HttpCallback());
        }
        HttpHelper.getInstance(application).setToken(null);
    }

    /**
     * Stores a session that the server has granted, with the user's number. A login then loads its
     * user; a sign-up leaves that to the profile step, whose save loads it.
     */
    public static void saveSession(Application application, Session session) {
        UserCache cache = UserCache.getInstance().getCache();
        cache.userid = session.userid;
        cache.usernumber = session.haoma;
        cache.token = session.token;
        cache.isValied = true;
        UserCache.getInstance().saveCache(cache);
        HttpHelper.getInstance(application).setToken(session.token);
    }

    public void loginAccount(String account, String password) {
        if (StringUtil.isEmptyOrNull(account)) {
            post(5, null);
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            post(6, null);
            return;
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("account", account);
        params.add("password", password);
        login(ApiUrls.USERS_LOGIN, params);
    }

    public void loginMobile(String mobile, String code) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile");
        params.add("mobile", mobile);
        params.add("code", code);
        login(ApiUrls.USERS_LOGIN, params);
    }

    public void loginVisitor(String deviceId) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "visitor");
        params.add("deviceid", deviceId);
        login(ApiUrls.USERS_LOGIN, params);
    }

    public void loginQQ(String unionid, String openid, String accessToken, String name, String avatar, String gender) {
        oauth("qq", unionid, openid, accessToken, name, avatar, gender);
    }

    public void loginWeixin(String unionid, String openid, String name, String avatar, String gender) {
        oauth("weixin", unionid, openid, null, name, avatar, gender);
    }

    public void loginSina(String unionid, String name, String avatar, String gender) {
        oauth("sina", unionid, null, null, name, avatar, gender);
    }

    public void loginGoogle(String unionid, String name, String avatar, String gender) {
        oauth("google", unionid, null, null, name, avatar, gender);
    }

    public void loginFacebook(String unionid, String name, String avatar, String gender) {
        oauth("facebook", unionid, null, null, name, avatar, gender);
    }

    public void loginAccountKit(String unionid) {
        oauth("accountkit", unionid, null, null, null, null, null);
    }

    public void loginHuawei(String unionid, String accessToken, String name, String avatar, String gender) {
        oauth("huawei", unionid, null, accessToken, name, avatar, gender);
    }

    public void loginLine(String unionid, String openid, String accessToken, String name, String avatar) {
        oauth("line", unionid, openid, accessToken, name, avatar, null);
    }

    public void loginAlipay(String aliUserId, String authCode) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "alipay");
        params.add("unionid", aliUserId);
        params.add("auth_code", authCode);
        login(ApiUrls.USERS_OAUTH, params);
    }

    /**
     * Fetches the sign string that starts the Alipay login; it comes back as status 7.
     */
    public void requestAliAuthInfo(Activity activity) {
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.ALI_LOGIN_STRING,
                new HttpHelper.HttpParams(), new HttpCallback() {
                    @Override
                    public void onFailure(CallMessage call, Throwable e) {
                        post(1, null);
                    }

                    @Override
                    public void onSuccess(CallMessage call, String text) {
                        try {
                            AliStringResponse response = new Gson().fromJson(text, AliStringResponse.class);
                            if ("200".equals(response.getApi_code())) {
                                loginData.alistring = response.data;
                                post(7, null);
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

    private void oauth(String type, String unionid, String openid, String accessToken, String name, String avatar, String gender) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", type);
        params.add("unionid", unionid);
        addIfSet(params, "openid", openid);
        addIfSet(params, "access_token", accessToken);
        addIfSet(params, "nickname", name);
        addIfSet(params, "avatar", avatar);
        addIfSet(params, "gender", gender);
        login(ApiUrls.USERS_OAUTH, params);
    }

    private static void addIfSet(HttpHelper.HttpParams params, String key, String value) {
        if (!StringUtil.isEmptyOrNull(value)) {
            params.add(key, value);
        }
    }

    private void login(String path, HttpHelper.HttpParams params) {
        post(0, null);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/" + path, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                post(1, null);
            }

            @Override
            public void onSuccess(CallMessage call, String text) {
                try {
                    LoginResponse response = new Gson().fromJson(text, LoginResponse.class);
                    if ("200".equals(response.getApi_code()) && response.data != null
                            && !StringUtil.isEmptyOrNull(response.data.userid) && !StringUtil.isEmptyOrNull(response.data.token)) {
                        loginData.isRegist = "1".equals(response.data.isregist);
                        saveSession(application, response.data);
                        new UserOperator(application).refreshUserInfo();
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
        loginData.status = status;
        loginData.msg = msg;
        EventBus.getDefault().post(loginData);
    }

    /**
     * Reply of a login: the session of the user with their number, and isregist "1" when the login
     * created it.
     */
    public static class LoginResponse extends ResponseResult {
        public Session data;
    }

    public static class Session {
        public String userid;
        public String token;
        public String haoma;
        public String isregist;
    }

    static class AliStringResponse extends ResponseResult {
        String data;
    }
}
