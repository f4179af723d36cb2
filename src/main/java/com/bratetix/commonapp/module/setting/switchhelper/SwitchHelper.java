/*
 * Sends each account switch to the server and reports the outcome to the UI over EventBus. Every
 * toggle setter stores the calling activity, creates its own event object on first use, sets that
 * object to the requested value at once and then posts the request. A network failure, an api_code
 * other than "200" or a body that cannot be parsed turns the value back to its opposite before the
 * object is posted, so listeners can reset their switch. setShouFeiOption instead reports a
 * success flag and keeps the requested mode and price. The callbacks read the activity field when
 * the answer arrives, so they use whichever activity made the latest call on this helper.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class SwitchHelper {

    /**
     * Each event object is created on first use and then reused, so every post for one switch
     * sends the same instance; a second call made before the first answer arrives overwrites its
     * fields.
     */
    private OneToOneData oneToOneData;
    private PushToggleData pushToggleData;
    private ProtectToggleData protectToggleData;
    private RankTotalToggleData rankTotalToggleData;
    private WelcomeHideData welcomeHideData;
    private PrivateToggleData privateToggleData;
    private ShouFeiData shouFeiData;
    /**
     * Shared by every setter and read only inside the callbacks, which show toasts and errors
     * through it, so each setter assigns it before making its request.
     */
    private BaseActivity activity;
    private Application application;

    /**
     * Only the application is fixed at construction; it is used to get the HttpHelper instance for
     * every request.
     */
    public SwitchHelper(Application application) {
        this.application = application;
    }

    /**
     * 点对点匹配开关
     */
    public void setOneToOne(BaseActivity activity, final boolean flag, String price) {
        this.activity = activity;
        if (oneToOneData == null) {
            oneToOneData = new OneToOneData();
        }
        // Set optimistically to the requested state; it is reverted only if the request fails.
        oneToOneData.isOn = flag;
        oneToOneData.price = price;
        // A fresh parameter set per call, so no parameters carry over from earlier calls.
        RequestParam requestParam = new HttpHelper.HttpParams();
        // The switch goes to the server as "1" or "0", and price is added as money without the
        // empty check that setShouFeiOption uses.
        requestParam.add("open", flag ? "1" : "0");
        requestParam.add("money", price);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/onetoone_set?",
                requestParam, new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        // For example, a request to switch on (flag true) that fails posts isOn
                        // false, so the window shows the switch as off again.
                        oneToOneData.isOn = !flag;    // 通知点对点管理窗口取反
                        EventBus.getDefault().post(oneToOneData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            // Any exception in this block, including a null result when Gson is
                            // given an empty body, ends in the catch and is handled as a parse
                            // error.
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            // The code is compared as a string; any value other than "200" shows
                            // the server's message and reverts the switch.
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                oneToOneData.isOn = !flag;    // 通知点对点管理窗口取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            oneToOneData.isOn = !flag;    // 通知点对点管理窗口取反
                            // The raw body goes to reportJsonError along with the call details.
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Posted once for every answer, carrying either the requested value or its
                        // reverse.
                        EventBus.getDefault().post(oneToOneData);
                    }
                });
    }

    /**
     * 保护开关
     */
    public void setProtect(BaseActivity activity, final boolean flag) {
        // Same optimistic set, request and revert steps as setOneToOne, sending only the open
        // flag.
        this.activity = activity;
        if (protectToggleData == null) {
            protectToggleData = new ProtectToggleData();
        }
        protectToggleData.isOn = flag;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("open", flag ? "1" : "0");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/protect?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        protectToggleData.isOn = !flag;    // 通知开关取反
                        EventBus.getDefault().post(protectToggleData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            // As in setOneToOne, only the code "200" keeps the requested state.
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                protectToggleData.isOn = !flag;    // 通知开关取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            protectToggleData.isOn = !flag;    // 通知开关取反
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Posted once per answer, with isOn equal to flag only when the code was
                        // "200".
                        EventBus.getDefault().post(protectToggleData);
                    }
                });
    }

    /**
     * 推送开关
     */
    public void setPush(BaseActivity activity, final boolean flag) {
        // Same pattern again, but the flag is sent under the name on_off.
        this.activity = activity;
        if (pushToggleData == null) {
            pushToggleData = new PushToggleData();
        }
        pushToggleData.isOn = flag;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("on_off", flag ? "1" : "0");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/user/switch/push?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        pushToggleData.isOn = !flag;    // 通知开关取反
                        EventBus.getDefault().post(pushToggleData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                pushToggleData.isOn = !flag;    // 通知开关取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            pushToggleData.isOn = !flag;    // 通知开关取反
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Listeners receive pushToggleData whether the push setting held or was
                        // reversed.
                        EventBus.getDefault().post(pushToggleData);
                    }
                });
    }

    /**
     * 是否显示用户总排行榜
     */
    public void setRankTotal(BaseActivity activity, final boolean flag) {
        // Same pattern, with the flag sent as is_show.
        this.activity = activity;
        if (rankTotalToggleData == null) {
            rankTotalToggleData = new RankTotalToggleData();
        }
        rankTotalToggleData.isOn = flag;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("is_show", flag ? "1" : "0");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/totalrank/show?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        rankTotalToggleData.isOn = !flag;    // 通知开关取反
                        EventBus.getDefault().post(rankTotalToggleData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                rankTotalToggleData.isOn = !flag;    // 通知开关取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            rankTotalToggleData.isOn = !flag;    // 通知开关取反
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Posted once per answer, with isOn left at flag only on code "200".
                        EventBus.getDefault().post(rankTotalToggleData);
                    }
                });
    }

    /**
     * 隐身设置
     */
    public void setWelcomeHide(BaseActivity activity, final boolean flag) {
        // Same pattern, with the flag sent as yinshen.
        this.activity = activity;
        if (welcomeHideData == null) {
            welcomeHideData = new WelcomeHideData();
        }
        welcomeHideData.isOn = flag;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("yinshen", flag ? "1" : "0");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/yinshen_set?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        welcomeHideData.isOn = !flag;    // 通知开关取反
                        EventBus.getDefault().post(welcomeHideData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                welcomeHideData.isOn = !flag;    // 通知开关取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            welcomeHideData.isOn = !flag;    // 通知开关取反
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Posted once per answer, with isOn left at flag only on code "200".
                        EventBus.getDefault().post(welcomeHideData);
                    }
                });
    }

    /**
     * 是否开启私密模式
     */
    public void setPrivate(BaseActivity activity, final boolean flag) {
        // Same pattern, with the flag sent as open, the same name that setOneToOne and setProtect
        // use.
        this.activity = activity;
        if (privateToggleData == null) {
            privateToggleData = new PrivateToggleData();
        }
        privateToggleData.isOn = flag;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("open", flag ? "1" : "0");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/privacy/option?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        SwitchHelper.this.activity.showNetException();
                        privateToggleData.isOn = !flag;    // 通知开关取反
                        EventBus.getDefault().post(privateToggleData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            if (!info.getApi_code().equals("200")) {
                                SwitchHelper.this.activity.showToastShort(info.getApi_msg());
                                privateToggleData.isOn = !flag;    // 通知开关取反
                            }
                        } catch (Exception e) {
                            SwitchHelper.this.activity.showJsonError();
                            privateToggleData.isOn = !flag;    // 通知开关取反
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // Posted after every answer, with isOn left at flag only when the code was
                        // "200".
                        EventBus.getDefault().post(privateToggleData);
                    }
                });
    }

    /**
     * 收费设置
     */
    public void setShouFeiOption(BaseActivity baseActivity, String type, String m) {
        // Unlike the switches, nothing is reverted here: mode and price keep the requested values,
        // and only the success flag tells listeners the outcome.
        this.activity = baseActivity;
        if (shouFeiData == null) {
            shouFeiData = new ShouFeiData();
        }
        // Stored on the event so listeners can see which mode and price the answer belongs to.
        shouFeiData.mode = type;
        shouFeiData.price = m;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("type", type);
        // money is left out when empty, which is the case for mode "1" coming from
        // ShouFeiEditActivity.save.
        if (!StringUtil.isEmptyOrNull(m)) {
            requestParam.add("money", m);
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/liveroom/shoufeioption?", requestParam,
                new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        // activity here is the same shared field that the other callbacks reach
                        // through SwitchHelper.this.
                        activity.showNetException();
                        shouFeiData.success = false;
                        EventBus.getDefault().post(shouFeiData);
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String s) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult info = gson.fromJson(s, ResponseResult.class);
                            // Both branches toast the server's api_msg; the code only decides the
                            // success flag.
                            if (info.getApi_code().equals("200")) {
                                shouFeiData.success = true;
                                activity.showToastShort(info.getApi_msg());
                            } else {
                                shouFeiData.success = false;
                                activity.showToastShort(info.getApi_msg());
                            }
                        } catch (Exception e) {
                            // A body that cannot be parsed counts as a failed save.
                            shouFeiData.success = false;
                            activity.showJsonError();
                            HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                        }
                        // One event is posted per answer, whether success is true or false.
                        EventBus.getDefault().post(shouFeiData);
                    }
                });
    }
}
