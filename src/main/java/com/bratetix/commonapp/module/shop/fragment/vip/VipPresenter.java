/*
 * Holds the VIP shop's data objects and sends results to subscribers through the default EventBus.
 * loadPayChannels fetches pay channels into newVipList. loadDefaultVips fills vipListData locally
 * with three fixed plans and one googlepay channel. buyVip sends a purchase and reports the result
 * to the calling activity or through EventBus. Each data object is created lazily once and then
 * reused, so subscribers get the same instance on every post. vipListData is created only in
 * loadDefaultVips, which VipListCallback relies on, because it writes into that object without
 * creating it.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.melsaria.rphy.pickme.bean.NewVipListData;
import com.melsaria.rphy.pickme.bean.NewVipListResponse;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class VipPresenter {
    /**
     * Public because VipListCallback passes it to HttpHelper when it reports parse errors.
     */
    public Application application;
    /**
     * Each buyVip call overwrites this, so a late callback from an earlier purchase reports to the
     * most recent activity.
     */
    private BaseActivity activity;

    /**
     * Package-private so VipListCallback can write into the same instance that this class posts.
     */
    VipListData vipListData;
    private VipBuyResult buyResult;
    private NewVipListData newVipList;

    public VipPresenter(Application application) {
        this.application = application;
    }


    public void loadPayChannels() {
        if (newVipList == null) {
            newVipList = new NewVipListData();
        }
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.put("type", "vip");

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/price/chargeVipList?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // Clearing channel before posting lets subscribers see that the request failed.
                newVipList.channel = null;
                EventBus.getDefault().post(newVipList);
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                try {
                    NewVipListResponse response = new Gson().fromJson(s, NewVipListResponse.class);
                    // A null api_code throws here and falls into the catch below.
                    if (response.getApi_code().equals("200")) {
                        newVipList.channel = response.channel;
                    } else {
                        newVipList.channel = null;
                    }
                } catch (Exception e) {
                    newVipList.channel = null;
                    HttpHelper.getInstance(application).reportJsonError(message, s);
                }
                // Posted for success, for a non-"200" code and for a parse error alike.
                EventBus.getDefault().post(newVipList);
            }
        });
    }


    /**
     * Builds the list with no network call and posts it on the caller's thread.
     */
    public void loadDefaultVips() {
        if (vipListData == null) {
            vipListData = new VipListData();
        }
        ArrayList<Vip> data = new ArrayList<>();
        Vip vip1 = new Vip();
        vip1.name = "vip_one_month";
        // Both adapters show a different field: SingleVipAdapter shows price and MultiVipAdapter
        // shows showprice, so the two must be kept in step.
        vip1.price = "29000";
        vip1.showprice = "2";
        vip1.aging = "1";
        vip1.id = "401";
        vip1.aging_unit = "month";
        vip1.intr = "limited-time\npreferential";
        data.add(vip1);


        Vip vip2 = new Vip();
        vip2.name = "vip_three_month";
        vip2.price = "89000";
        vip2.showprice = "5";
        vip2.aging = "3";
        vip2.id = "405";
        vip2.aging_unit = "month";
        vip2.intr = "limited-time\npreferential";
        data.add(vip2);


        Vip vip3 = new Vip();
        vip3.name = "vip_one_year";
        vip3.price = "319000";
        vip3.showprice = "17";
        // aging is read together with aging_unit, so here "1" plus "year" describes the plan,
        // while vip1 uses "1" plus "month".
        vip3.aging = "1";
        vip3.id = "407";
        vip3.aging_unit = "year";
        vip3.intr = "limited-time\npreferential";
        data.add(vip3);

        // Replaces any list set earlier. viptypes is left untouched and keeps whatever a response
        // last stored there.
        vipListData.vips = data;


        ArrayList<PayChannel> payChannels = new ArrayList<>();
        PayChannel payChannel = new PayChannel();
        payChannel.paytype = "googlepay";
        payChannel.extra = "0";
        // Marked selected so the only channel is preselected in the pay-type list.
        payChannel.selected = true;
        payChannels.add(payChannel);
        vipListData.channel = payChannels;

        EventBus.getDefault().post(vipListData);
    }


    /**
     * dataId is sent as the bb_id parameter, and payType becomes a segment of the URL path, so it
     * must be safe to use in a path.
     */
    public void buyVip(BaseActivity activity, String dataId, String payType) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new VipBuyResult();
        }

        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.put("bb_id", dataId);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/vip/buy/" + payType + "?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // On network failure no event is posted, and only the activity is told.
                VipPresenter.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(s, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // The same buyResult instance is posted on every success, before the user
                        // query is triggered.
                        EventBus.getDefault().post(buyResult);
                        UserOperator.postUserQuery();
                    } else {
                        // A non-"200" code shows the server's api_msg as a short toast and posts
                        // nothing.
                        VipPresenter.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON or a null api_code.
                    VipPresenter.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, s);
                }
            }
        });
    }
}
