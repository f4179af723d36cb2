/*
 * Sends the user's withdraw, exchange and earnings-query requests to the v4 API and routes each
 * reply back to the screen that asked. Every public method stores its activity in the shared field
 * first. The request-building methods then hand their form parameters to postExchange
 * (v4/exchange) or postWithdraw (v4/withdraw or v4/withdraw2), which copy that field into a local
 * for their callback. Query replies with api_code "200" are posted on EventBus, and failures
 * appear on the activity as a toast, a network error or a JSON error. A successful exchange or
 * withdraw refreshes the user and re-runs queryGameIncome.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfo2Response;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WithdrawHelper {
    /**
     * Read by postExchange and postWithdraw when a request is sent, so it must be set before
     * either is called.
     */
    private BaseActivity activity;
    /**
     * Used to get the HttpHelper instance and to report replies that could not be parsed.
     */
    private Application application;

    public WithdrawHelper(Application application) {
        this.application = application;
    }

    public void exchangeXingtanWithdraw(BaseActivity activity) {
        // Every public entry point overwrites this field, but each request keeps the activity it
        // was sent for, so its response reports to that activity.
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "xingtan_tixian");
        postExchange(httpParams);
    }

    /**
     * 查询提现时间
     */
    public void queryWithdrawTime(final BaseActivity activity) {
        this.activity = activity;
        HttpHelper httpHelper = HttpHelper.getInstance(application);
        String url = ApiUrls.apiBaseUrl + "v4/withdraw-time?";
        // These GET-style queries carry no form parameters, only the URL.
        RequestParam requestParam = null;
        httpHelper.request(url, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    WithDrawInfoResponse result = new Gson().fromJson(json, WithDrawInfoResponse.class);
                    // A reply that parses to null or has no api_code throws here and is handled by
                    // the catch below, just like malformed JSON.
                    if (result.getApi_code().equals("200")) {
                        // On success the activity receives nothing directly; screens that want the
                        // data must subscribe to WithDrawInfoResponse on EventBus.
                        EventBus.getDefault().post(result);
                    } else {
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    // Both parse and field errors land here: the user sees a generic JSON error
                    // and the raw reply is sent to HttpHelper's error report.
                    activity.showJsonError();
                    HttpHelper.getInstance(WithdrawHelper.this.application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    /**
     * 查询提现时间
     */
    public void queryWithdrawTime2(final BaseActivity activity) {
        this.activity = activity;
        HttpHelper httpHelper = HttpHelper.getInstance(application);
        String url = ApiUrls.apiBaseUrl + "v4/withdraw-time2?";
        RequestParam requestParam = null;
        httpHelper.request(url, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    // Same flow as queryWithdrawTime, but against withdraw-time2 and posting a
                    // WithDrawInfo2Response.
                    WithDrawInfo2Response result = new Gson().fromJson(json, WithDrawInfo2Response.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(WithdrawHelper.this.application).reportJsonError(callMessage, json);
                }
            }
        });
    }


    public void queryGameIncome(final BaseActivity activity) {
        this.activity = activity;
        HttpHelper httpHelper = HttpHelper.getInstance(application);
        String url = ApiUrls.apiBaseUrl + "v4/game/shouyi?";
        RequestParam requestParam = null;
        httpHelper.request(url, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    // The PointDetailResponse posted here is also how screens learn about new
                    // balances after an exchange or withdraw, because both post methods call this
                    // on success.
                    PointDetailResponse result = new Gson().fromJson(json, PointDetailResponse.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(WithdrawHelper.this.application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    /**
     * This method and the next two differ only in the moneyfrom value, and all three go to the
     * default v4/withdraw? endpoint with tixian_type "2".
     */
    public void withdrawGameType2(BaseActivity activity) {
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "game");
        httpParams.add("tixian_type", "2");
        postWithdrawDefault(httpParams);
    }

    public void withdrawRechargeType2(BaseActivity activity) {
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "xingtan_chongzhi");
        httpParams.add("tixian_type", "2");
        postWithdrawDefault(httpParams);
    }

    public void withdrawXingtanType2(BaseActivity activity) {
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "xingtan_tixian");
        httpParams.add("tixian_type", "2");
        postWithdrawDefault(httpParams);
    }

    public void exchangeGame(BaseActivity activity) {
        this.activity = activity;

        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "game");
        postExchange(httpParams);
    }

    public void exchangeRecharge(BaseActivity activity) {
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("moneyfrom", "xingtan_chongzhi");
        postExchange(httpParams);
    }

    /**
     * The only caller of the v4/withdraw2? endpoint; coin_count is sent as given, with no local
     * check.
     */
    public void withdrawPoint(BaseActivity activity, String coin_count) {
        this.activity = activity;

        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("drawpoint", coin_count);
        httpParams.add("moneyfrom", "point");
        postWithdraw(httpParams, "withdraw2?");
    }

    /**
     * Goes to the withdraw endpoint, not the exchange endpoint, and sends "type" instead of
     * "moneyfrom".
     */
    public void exchangePointAmount(BaseActivity activity, String point) {
        this.activity = activity;
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", point);
        httpParams.add("type", "point");
        postWithdrawDefault(httpParams);
    }

    /**
     * Sends only the amount, with no moneyfrom, to v4/exchange.
     */
    public void exchangeAmount(BaseActivity activity, String point) {
        this.activity = activity;

        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", point);
        postExchange(httpParams);
    }

    /**
     * Posts the chat-point amount to the default withdraw endpoint, so withdraw error codes such
     * as 103 to 105 apply.
     */
    public void exchangeChatPoint(BaseActivity activity, String point) {
        this.activity = activity;

        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", point);
        httpParams.add("moneyfrom", "chatpoint");
        postWithdrawDefault(httpParams);
    }

    private void postExchange(HttpHelper.HttpParams httpParams) {
        // The final local freezes the activity at send time, so a later call that overwrites the
        // field cannot redirect this reply.
        final BaseActivity activity = this.activity;
        HttpHelper httpHelper = HttpHelper.getInstance(application);
        String url = ApiUrls.apiBaseUrl + "v4/exchange?";
        RequestParam param = httpParams;
        httpHelper.request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    ResponseResult result = new Gson().fromJson(json, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        activity.showToastShort(result.getApi_msg());
                        // After a successful exchange, refreshes the user data and re-queries game
                        // income, which sets the field again to this same activity.
                        UserOperator.postUserQuery();
                        queryGameIncome(activity);
                    } else {
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(WithdrawHelper.this.application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    private void postWithdraw(HttpHelper.HttpParams httpParams, String moreUrl) {
        // A null or empty suffix falls back to "withdraw?", which postWithdrawDefault relies on;
        // withdrawPoint passes "withdraw2?", giving apiBaseUrl + "v4/withdraw2?".
        if (StringUtil.isEmptyOrNull(moreUrl)) {
            moreUrl = "withdraw?";
        }
        final BaseActivity activity = this.activity;
        HttpHelper httpHelper = HttpHelper.getInstance(application);
        String url = ApiUrls.apiBaseUrl + "v4/" + moreUrl;
        RequestParam param = httpParams;
        httpHelper.request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    WithDrawResponse result = new Gson().fromJson(json, WithDrawResponse.class);
                    if (result.getApi_code().equals("200")) {
                        activity.showToastShort(result.getApi_msg());
                        UserOperator.postUserQuery();
                        // Same post-success refresh as postExchange: user query plus a new
                        // PointDetailResponse event.
                        queryGameIncome(activity);
                    } else {
                        String api_code = result.getApi_code();
                        int c = -1;
                        // The hash picks a branch and equals confirms it. For example,
                        // "103".hashCode() = 49*961 + 48*31 + 51 = 48628, so c becomes 1, while an
                        // unlisted code such as "500" leaves c at -1 and falls to the default
                        // toast.
                        switch (api_code.hashCode()) {
                            case 48628:
                                if (api_code.equals("103")) {
                                    c = 1;
                                }
                                break;
                            case 48629:
                                if (api_code.equals("104")) {
                                    c = 2;
                                }
                                break;
                            case 48630:
                                if (api_code.equals("105")) {
                                    c = 3;
                                }
                                break;
                            case 52756:
                                if (api_code.equals("598")) {
                                    c = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        switch (c) {
                            case 0:
                                // Code 598: shows the server message, or the local user-out text
                                // as the fallback argument, then logs the user out.
                                activity.showToastShort(result.getApi_msg(activity.getResources().getString(R.string.default_userout_tip)));
                                UserOutData userOutData = new UserOutData();
                                userOutData.loginOut();
                                break;
                            case 1:
                                // Code 103 uses the cached user state: if identity checking is
                                // already under way, it only shows a toast; otherwise it also
                                // opens the page registered as "IDENTITYACTIVITY".
                                if (UserCache.getInstance().getCache().isVerifing()) {
                                    activity.showToastShort(result.getApi_msg(activity.getResources().getString(R.string.default_iden_ing)));
                                } else {
                                    activity.showToastShort(result.getApi_msg(activity.getResources().getString(R.string.default_iden_no)));
                                    PageRegistry.getActivity("IDENTITYACTIVITY").start(activity, null);
                                }
                                break;
                            case 2:
                                // Code 104 opens the "BINDWXACTIVITY" page and code 105 opens
                                // "BINDMOBILEACTIVITY", each after its own toast.
                                activity.showToastShort(result.getApi_msg(activity.getResources().getString(R.string.default_nowx_tip)));
                                PageRegistry.getActivity("BINDWXACTIVITY").start(activity, null);
                                break;
                            case 3:
                                activity.showToastShort(result.getApi_msg(activity.getResources().getString(R.string.default_nomobile_tip)));
                                PageRegistry.getActivity("BINDMOBILEACTIVITY").start(activity, null);
                                break;
                            default:
                                activity.showToastShort(result.getApi_msg());
                                break;
                        }
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(WithdrawHelper.this.application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    private void postWithdrawDefault(HttpHelper.HttpParams httpParams) {
        // Null makes postWithdraw use the "withdraw?" endpoint.
        postWithdraw(httpParams, null);
    }

}
