/*
 * Requests an SMS verification code for a mobile number and then runs a once-per-second resend
 * countdown. Each stage is reported by posting one shared CodeStatusData object on the EventBus. A
 * send goes through requestCode; when the server answers api_code "200", its callback stores the
 * send time in CodeTimeCache and starts the countdown on a single-thread executor. The canSend
 * flag blocks new requests from the moment a request starts until it fails or the countdown ends.
 * resumeCountdown rebuilds a running countdown from the cached send time, and stopCountdown ends
 * one early.
 */
package com.bratetix.commonapp.module.getcode;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class SmsCodeSender {
    /**
     * Length of the resend lock in seconds; it is also the reset value of countdown and the upper
     * clamp in resumeCountdown.
     */
    public static final int COUNTDOWN_SECONDS = 60;
    private Application app;
    /**
     * True while the countdown loop runs; clearing it makes the loop exit at its next check.
     */
    private boolean counting;
    /**
     * Seconds left before another code may be sent; written on the executor thread and reset to
     * COUNTDOWN_SECONDS when a countdown finishes.
     */
    private int countdown = COUNTDOWN_SECONDS;
    /**
     * The same object is reposted for every event, so time and msg keep values from earlier posts.
     * Status values used here are 0 empty number, 1 sent, 2 countdown tick, 3 countdown over, 4
     * request failed, 5 server refused, and 6 unreadable reply.
     */
    public CodeStatusData statusData;
    private ExecutorService executor;
    /**
     * Gate for requestCode: false from the start of a request until a failure, a refusal or the
     * end of the countdown.
     */
    private boolean canSend;

    public SmsCodeSender(Application application) {
        this.app = application;
        this.statusData = new CodeStatusData();
        counting = false;
        canSend = true;
    }

    public void sendCode(String mobile) {
        // An empty source means the request carries no from parameter; sendLoginCode does the
        // same.
        requestCode(mobile, "");
    }

    public void sendRegCode(String mobile) {
        requestCode(mobile, "reg");
    }

    public void sendFindPwdCode(String mobile) {
        requestCode(mobile, "findpwd");
    }

    public void sendLoginCode(String mobile) {
        requestCode(mobile, "");
    }

    public void stopCountdown() {
        // Clearing counting lets the loop exit; shutdownNow interrupts the worker's one-second
        // sleep, so the loop ends promptly and still posts status 3 and restores canSend.
        counting = false;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    /**
     * The clock work runs on the executor; any startCountdown task it submits is queued on the
     * same single thread and runs after this task returns.
     */
    public void resumeCountdown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long old_time = CodeTimeCache.getCache(app);
                long now_time = DateUtil.getCurrentMS();
                // Example: a send time cached 15 000 ms ago gives 60 - 15 = 45 seconds left.
                countdown = COUNTDOWN_SECONDS - (int) ((now_time - old_time) / 1000);
                // A cached time in the future gives more than 60, which is treated as no
                // countdown.
                if (countdown > COUNTDOWN_SECONDS) {
                    countdown = COUNTDOWN_SECONDS;
                }
                // More than 60 s elapsed gives a negative value, meaning the lock has already
                // expired.
                if (countdown < 0) {
                    countdown = COUNTDOWN_SECONDS;
                }
                // Only a partial countdown is resumed; a value of exactly 60, including both
                // clamped cases, leaves canSend untouched.
                if (countdown < COUNTDOWN_SECONDS) {
                    canSend = false;
                    startCountdown();
                }
            }
        });
    }

    /**
     * Posts status 2 once a second with the seconds left, counting from countdown down to 0
     * inclusive, so a full run posts 61 ticks. It then resets the counter, reopens canSend and
     * posts status 3.
     */
    private void startCountdown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                counting = true;
                while (countdown >= 0 && counting) {
                    statusData.time = String.valueOf(countdown);
                    statusData.status = 2;
                    EventBus.getDefault().post(statusData);
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e) {

                    }
                    countdown--;
                }
                countdown = COUNTDOWN_SECONDS;
                canSend = true;
                statusData.status = 3;
                EventBus.getDefault().post(statusData);
            }
        });
    }

    private void requestCode(String mobile, String f) {
        // Returns silently while a request or countdown is in progress; an empty number posts
        // status 0 without touching canSend.
        if (!canSend) {
            return;
        }
        if (StringUtil.isEmptyOrNull(mobile)) {
            statusData.status = 0;
            EventBus.getDefault().post(statusData);
            return;
        }
        // Closed before the network call so repeated taps cannot send a second code while the
        // first is in flight.
        canSend = false;
        RequestParam param = new HttpHelper.HttpParams();
        param.add("mobile", mobile);
        if (!StringUtil.isEmptyOrNull(f)) {
            param.add("from", f);
        }
        HttpHelper.getInstance(app).request(ApiUrls.apiBaseUrl + "v4/users/code?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage call, Throwable e) {
                statusData.status = 4;
                EventBus.getDefault().post(statusData);
                canSend = true;
            }

            @Override
            public void onSuccess(CallMessage call, String text) {
                try {
                    ResponseResult result = new Gson().fromJson(text, ResponseResult.class);
                    // A null parse result, as Gson gives for empty text, or a missing api_code
                    // throws here and ends in the catch below as status 6.
                    if (result.getApi_code().equals("200")) {
                        // The send time is cached before the countdown starts so resumeCountdown
                        // can measure from it.
                        CodeTimeCache.saveCache(app, DateUtil.getCurrentMS());
                        statusData.status = 1;
                        statusData.msg = result.getMsg();
                        EventBus.getDefault().post(statusData);
                        startCountdown();
                    } else {
                        canSend = true;
                        statusData.status = 5;
                        statusData.msg = result.getMsg();
                        EventBus.getDefault().post(statusData);
                    }
                } catch (Exception e) {
                    canSend = true;
                    statusData.status = 6;
                    EventBus.getDefault().post(statusData);
                    HttpHelper.getInstance(app).reportJsonError(call, text);
                }
            }
        });
    }

}
