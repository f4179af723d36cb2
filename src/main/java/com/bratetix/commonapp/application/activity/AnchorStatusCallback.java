/*
 * Parses the reply to the online-status request for one user. When the api code is "200", it
 * passes the data to the activity on the UI thread through AnchorStatusRunnable. Other codes and
 * parse exceptions are dropped without any message or retry.
 */
package com.bratetix.commonapp.application.activity;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.user.User;
import com.melsaria.rphy.pickme.bean.AnchorStatusData;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

class AnchorStatusCallback extends HttpCallback {

    final BaseRouterActivity activity;
    final User user;

    AnchorStatusCallback(BaseRouterActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }


    @Override
    public void onSuccess(CallMessage call, String result) {
        try {
            AnchorStatusData data = new Gson().fromJson(result, AnchorStatusData.class);
            // A reply that parses to null, or has no api code, throws here and ends in the empty
            // catch.
            if (data.getApi_code().equals("200")) {
                activity.runOnUiThread(new AnchorStatusRunnable(this, data));
            }
        } catch (Exception ignore) {
        }
    }
}
