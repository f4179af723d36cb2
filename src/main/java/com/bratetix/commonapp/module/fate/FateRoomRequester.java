/*
 * Sends four requests to the lianmai API (getRoom, historyDel, history and flipPay) and hands each
 * reply to subscribers as an EventBus event instead of returning it. Each request method creates
 * its event object on its first call and then builds its parameters. Its callback stores the
 * Gson-parsed reply in the event's result and posts that event on the default bus. The flip-pay
 * request also stamps its event with the hash code given earlier through setFlipPayHashCode, so
 * callers must set that value before they call requestFlipPay.
 */
package com.bratetix.commonapp.module.fate;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.event.FateFlipPayEvent;
import com.bratetix.commonapp.module.fate.event.FateHistoryDelResultEvent;
import com.bratetix.commonapp.module.fate.event.FateHistoryEvent;
import com.bratetix.commonapp.module.fate.event.FateLianMaiEvent;
import com.bratetix.commonapp.module.fate.pojo.FateFlipPayResult;
import com.bratetix.commonapp.module.fate.pojo.FateHistoryDelResult;
import com.bratetix.commonapp.module.fate.pojo.FateHistoryResult;
import com.bratetix.commonapp.module.fate.pojo.LianMaiGetRoomResult;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

/**
 * Each request kind reuses one event object and posts it on both failure and success, so
 * subscribers always get a reply. After a failure or a parse error, result is null. Overlapping
 * calls of the same kind post the same instance.
 */
public class FateRoomRequester {
    /**
     * Used only to get the HttpHelper instance for each request.
     */
    private Application application;
    private FateLianMaiEvent lianMaiEvent;
    private FateHistoryEvent historyEvent;
    private FateFlipPayEvent flipPayEvent;
    /**
     * Tag that lets flip-pay subscribers match a reply to its caller. It is 0 until
     * setFlipPayHashCode is called, and it is read when requestFlipPay starts, not when the reply
     * arrives.
     */
    private int flipPayHashCode;
    private FateHistoryDelResultEvent historyDelEvent;

    public FateRoomRequester(Application application) {
        this.application = application;
    }

    public void setFlipPayHashCode(int flipPayHashCode) {
        this.flipPayHashCode = flipPayHashCode;
    }

    /**
     * The caller's filter is sent as the "filter" parameter, and the reply is parsed as a
     * LianMaiGetRoomResult.
     */
    public void requestLianMaiRoom(String filter) {
        if (lianMaiEvent == null) {
            lianMaiEvent = new FateLianMaiEvent();
        }
        RequestParam params = new HttpHelper.HttpParams();
        params.add("filter", filter);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/lianmai/getRoom?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                lianMaiEvent.result = null;
                EventBus.getDefault().post(lianMaiEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    // Gson builds a new result object for each reply, so only the event wrapper is
                    // shared between calls.
                    LianMaiGetRoomResult result = new Gson().fromJson(s, LianMaiGetRoomResult.class);
                    lianMaiEvent.result = result;
                } catch (Exception e) {
                    lianMaiEvent.result = null;
                }
                EventBus.getDefault().post(lianMaiEvent);
            }
        });
    }

    /**
     * Sends the given id as the "showerid" parameter, and the reply is parsed as a
     * FateHistoryDelResult.
     */
    public void requestHistoryDel(String showerid) {
        if (historyDelEvent == null) {
            historyDelEvent = new FateHistoryDelResultEvent();
        }
        RequestParam params = new HttpHelper.HttpParams();
        params.add("showerid", showerid);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/lianmai/historyDel?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                historyDelEvent.result = null;
                EventBus.getDefault().post(historyDelEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    FateHistoryDelResult result = new Gson().fromJson(s, FateHistoryDelResult.class);
                    historyDelEvent.result = result;
                } catch (Exception e) {
                    historyDelEvent.result = null;
                }
                EventBus.getDefault().post(historyDelEvent);
            }
        });
    }

    /**
     * Sends no parameters; the reply is parsed as a FateHistoryResult.
     */
    public void requestHistory() {
        if (historyEvent == null) {
            historyEvent = new FateHistoryEvent();
        }
        RequestParam params = new HttpHelper.HttpParams();
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/lianmai/history?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                historyEvent.result = null;
                EventBus.getDefault().post(historyEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    FateHistoryResult result = new Gson().fromJson(s, FateHistoryResult.class);
                    historyEvent.result = result;
                } catch (Exception e) {
                    historyEvent.result = null;
                }
                EventBus.getDefault().post(historyEvent);
            }
        });
    }

    /**
     * Posts a FateFlipPayEvent whose hashCode is the value that was set when this call started.
     */
    public void requestFlipPay() {
        if (flipPayEvent == null) {
            flipPayEvent = new FateFlipPayEvent();
        }
        // Copied into a final local so the callbacks keep this call's code even if the field
        // changes while the request is in flight. For example, set 5, call requestFlipPay, then
        // set 7: the reply to the first call still posts hashCode 5.
        final int payHashCode = flipPayHashCode;
        flipPayEvent.hashCode = payHashCode;
        RequestParam params = new HttpHelper.HttpParams();
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/lianmai/flipPay?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                flipPayEvent.result = null;
                // The hash code is assigned again just before posting because an overlapping
                // flip-pay call may have overwritten it on the shared event.
                flipPayEvent.hashCode = payHashCode;
                EventBus.getDefault().post(flipPayEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    FateFlipPayResult result = new Gson().fromJson(s, FateFlipPayResult.class);
                    flipPayEvent.result = result;
                } catch (Exception e) {
                    flipPayEvent.result = null;
                }
                // The success path needs the same reassignment as the failure path, for the same
                // reason.
                flipPayEvent.hashCode = payHashCode;
                EventBus.getDefault().post(flipPayEvent);
            }
        });
    }
}
