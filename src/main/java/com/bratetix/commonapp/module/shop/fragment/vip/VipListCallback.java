/*
 * Turns the VIP list response into the presenter's shared vipListData and posts that same object
 * on the default EventBus after every outcome: network failure, a non-"200" api_code, or a parse
 * error. On each failure path it clears vips, channel and viptypes, but androidalitype and
 * androidwxtype keep their earlier values. It reads presenter.vipListData without creating it, so
 * that object must already exist when a callback arrives.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.shop.vip.VipListResponse;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

class VipListCallback extends HttpCallback {
    final VipPresenter presenter;

    VipListCallback(VipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(CallMessage message, Throwable e) {
        presenter.vipListData.vips = null;
        presenter.vipListData.channel = null;
        presenter.vipListData.viptypes = null;
        EventBus.getDefault().post(presenter.vipListData);
    }

    @Override
    public void onSuccess(CallMessage message, String s) {
        try {
            VipListResponse response = new Gson().fromJson(s, VipListResponse.class);
            // A null api_code throws here, and the catch below handles it like malformed JSON.
            if (response.getApi_code().equals("200")) {
                presenter.vipListData.androidalitype = response.androidalitype;
                presenter.vipListData.androidwxtype = response.androidwxtype;
                presenter.vipListData.vips = response.data;
                presenter.vipListData.channel = response.channel;
                presenter.vipListData.viptypes = response.type;
            } else {
                presenter.vipListData.vips = null;
                presenter.vipListData.channel = null;
                presenter.vipListData.viptypes = null;
            }
        } catch (Exception e) {
            presenter.vipListData.vips = null;
            presenter.vipListData.channel = null;
            presenter.vipListData.viptypes = null;
            HttpHelper.getInstance(presenter.application).reportJsonError(message, s);
        }
        // This post runs on every success-path outcome. Subscribers tell a failure apart by the
        // null vips, channel and viptypes.
        EventBus.getDefault().post(presenter.vipListData);
    }
}
