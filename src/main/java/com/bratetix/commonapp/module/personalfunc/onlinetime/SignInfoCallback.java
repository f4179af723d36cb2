/*
 * Receives the sign-info reply for RecordOnlineActivity. On api_code "200" it passes the parsed
 * data, with the refresh flag from getData, to SignInfoUpdater on the UI thread; request failures
 * and parse errors show the activity's network error.
 */
package com.bratetix.commonapp.module.personalfunc.onlinetime;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.sign.SignInfoResponse;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

class SignInfoCallback extends HttpCallback {
    final RecordOnlineActivity activity;
    final boolean refresh;

    SignInfoCallback(RecordOnlineActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(CallMessage mCallMessage, Throwable e) {
        super.onFailure(mCallMessage, e);
        activity.showNetException();
    }

    @Override
    public void onSuccess(CallMessage mCallMessage, String s) {
        try {
            Gson gson = new Gson();
            SignInfoResponse info = gson.fromJson(s, SignInfoResponse.class);
            // Any other api_code is dropped without a message, so the screen keeps its current
            // figures.
            if (info.getApi_code().equals("200")) {
                // runOnUiThread runs the updater at once if this is already the UI thread, and
                // posts it otherwise.
                activity.runOnUiThread(new SignInfoUpdater(this, info));
            }
        } catch (Exception e) {
            activity.showNetException();
        }
    }
}
