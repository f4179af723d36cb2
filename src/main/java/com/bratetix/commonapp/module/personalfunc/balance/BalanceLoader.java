/*
 * Loads charge lists from the server in four variants, plus a built-in list. Each variant parses
 * the JSON with Gson, copies fields into a reused data object and posts that same instance.
 * Callers start a load and receive the result on EventBus, not through a return value. Network or
 * parse failures re-issue the same request recursively from the callback until the retry guard at
 * the top of each method stops it.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.balance.BalanceListResponse;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.util.HttpHelper;
import com.melsaria.rphy.pickme.bean.NewBalanceListData;
import com.melsaria.rphy.pickme.bean.NewBalanceListResponse;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills one data object per charge type and passes it to EventBus.getDefault().post. A single failCount is
 * shared by every load method, so a failure or success in one method changes the retry budget of
 * the others.
 */
public class BalanceLoader {

    /**
     * The guard is failCount > 3, so a method runs at counts 0 through 3: the first request plus
     * three re-requests, four in total. On the fifth entry the count is 4, so the method resets it
     * to 0 and returns with nothing posted.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Passed to HttpHelper.getInstance for every request and error report.
     */
    Application application;
    /**
     * Package-private so BalanceCallback can fill it; loadLocalBalance creates it lazily.
     */
    BalanceListData balanceList;
    private DiamondChargeListData diamondChargeList;
    private GameChargeListData gameChargeList;
    private NewBalanceListData newBalanceList;
    private KBalanceListData kBalanceList;
    /**
     * Package-private so BalanceCallback can change it; each success resets it to 0, and each
     * counted failure adds 1.
     */
    int failCount = 0;

    public BalanceLoader(Application application) {
        this.application = application;
    }

    /**
     * Requests type diamondmoney and posts diamondChargeList. Only the list and the two pay-type
     * fields are filled here; channel is never set.
     */
    public void loadDiamondCharge() {
        // Created once and reused, so every later post sends the same instance with its fields
        // overwritten.
        if (diamondChargeList == null) {
            this.diamondChargeList = new DiamondChargeListData();
        }
        // Checked after the data object exists but before any request; hitting the limit also
        // clears the budget for the next caller.
        if (failCount > MAX_RETRY_COUNT) {
            failCount = 0;
            return;
        }
        RequestParam p = new HttpHelper.HttpParams();
        p.add("type", "diamondmoney");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/melsaria_chargelist?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                failCount++;
                // Re-enters this method, which checks the budget again before sending.
                loadDiamondCharge();
            }

            @Override
            public void onSuccess(CallMessage call, String rs) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(rs, BalanceListResponse.class);
                    // A reply with another code posts nothing and is not retried.
                    if (response.getApi_code().equals("200")) {

                        ArrayList<BalanceItem> list = response.data;
                        diamondChargeList.list = list;
                        diamondChargeList.androidwxtype = response.androidwxtype;
                        diamondChargeList.androidalitype = response.androidalitype;
                        EventBus.getDefault().post(diamondChargeList);
                    }
                    failCount = 0;
                } catch (Exception e) {
                    // A malformed body counts as a failure and triggers a re-request, whereas
                    // loadNewCharge falls back to the built-in list instead.
                    failCount++;
                    loadDiamondCharge();
                    HttpHelper.getInstance(application).reportJsonError(call, rs);
                }
            }
        });

    }





    /**
     * Same flow as loadDiamondCharge, with type gamemoney, posting gameChargeList.
     */
    public void loadGameCharge() {
        if (gameChargeList == null) {
            this.gameChargeList = new GameChargeListData();
        }
        if (failCount > MAX_RETRY_COUNT) {
            failCount = 0;
            return;
        }
        RequestParam p = new HttpHelper.HttpParams();
        p.add("type", "gamemoney");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/melsaria_chargelist?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                failCount++;
                loadGameCharge();
            }

            @Override
            public void onSuccess(CallMessage call, String rs) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(rs, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {

                        ArrayList<BalanceItem> list = response.data;
                        gameChargeList.list = list;

                        gameChargeList.androidwxtype = response.androidwxtype;
                        gameChargeList.androidalitype = response.androidalitype;
                        EventBus.getDefault().post(gameChargeList);
                    }
                    failCount = 0;
                } catch (Exception e) {
                    failCount++;
                    loadGameCharge();
                    HttpHelper.getInstance(application).reportJsonError(call, rs);
                }
            }
        });

    }

    /**
     * Same flow again against the skillorder endpoint with an empty parameter set, posting
     * kBalanceList.
     */
    public void loadKCharge() {
        if (kBalanceList == null) {
            this.kBalanceList = new KBalanceListData();
        }
        if (failCount > MAX_RETRY_COUNT) {
            failCount = 0;
            return;
        }
        HttpHelper.HttpParams p = new HttpHelper.HttpParams();

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skillorder/chargelist?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                failCount++;
                loadKCharge();
            }

            @Override
            public void onSuccess(CallMessage call, String rs) {
                try {
                    Gson gson = new Gson();
                    BalanceListResponse response = gson.fromJson(rs, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {

                        ArrayList<BalanceItem> list = response.data;
                        kBalanceList.list = list;

                        kBalanceList.androidwxtype = response.androidwxtype;
                        kBalanceList.androidalitype = response.androidalitype;
                        EventBus.getDefault().post(kBalanceList);
                    }
                    failCount = 0;
                } catch (Exception e) {
                    failCount++;
                    loadKCharge();
                    HttpHelper.getInstance(application).reportJsonError(call, rs);
                }
            }
        });

    }

    /**
     * Reads a NewBalanceListResponse and copies only channel and the three pay-type fields into
     * newBalanceList; no item list is set here.
     */
    public void loadNewCharge() {
        if (newBalanceList == null) {
            this.newBalanceList = new NewBalanceListData();
        }
        if (failCount > MAX_RETRY_COUNT) {
            failCount = 0;
            return;
        }
        RequestParam p = new HttpHelper.HttpParams();
        p.add("type", "charge");

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/price/chargeVipList?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                failCount++;
                loadNewCharge();
            }

            @Override
            public void onSuccess(CallMessage call, String rs) {
                try {
                    Gson gson = new Gson();
                    // A parse error does not add to failCount. The built-in fallback posts a
                    // BalanceListData, so subscribers waiting for NewBalanceListData get no post
                    // from that path.
                    NewBalanceListResponse response = gson.fromJson(rs, NewBalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        newBalanceList.channel = response.channel;
                        newBalanceList.androidhwtype = response.androidhwtype;
                        newBalanceList.androidwxtype = response.androidwxtype;
                        newBalanceList.androidalitype = response.androidalitype;
                        EventBus.getDefault().post(newBalanceList);
                    }
                    failCount = 0;
                } catch (Exception e) {
                    // falls back to the built-in list
                    loadLocalBalance();
                    HttpHelper.getInstance(application).reportJsonError(call, rs);
                }
            }
        });

    }

    /**
     * Builds a fixed list of six items and one preselected pay channel in balanceList and posts
     * it, without any request. It also honours the shared budget: when failCount is above 3 it
     * resets the count and posts nothing, which is how repeated BalanceCallback failures end.
     */
    public void loadLocalBalance() {
        if (balanceList == null) {
            this.balanceList = new BalanceListData();
        }
        if (failCount > MAX_RETRY_COUNT) {
            failCount = 0;
            return;
        }
        // Replaces balanceList.list with a fresh list rather than editing the old one.
        ArrayList<BalanceItem> list = new ArrayList<>();

        BalanceItem item = new BalanceItem();
        item.balance = "15000";
        item.showbalance = "1";
        item.balanceget = "135";
        list.add(item);

        item = new BalanceItem();
        item.balance = "45000";
        item.showbalance = "3";
        item.balanceget = "405";
        list.add(item);

        item = new BalanceItem();
        item.balance = "99000";
        item.showbalance = "6";
        item.balanceget = "891";
        list.add(item);

        item = new BalanceItem();
        item.balance = "239000";
        item.showbalance = "16";
        item.balanceget = "2151";
        list.add(item);

        item = new BalanceItem();
        item.balance = "479000";
        item.showbalance = "33";
        item.balanceget = "4311";
        list.add(item);

        item = new BalanceItem();
        item.balance = "1199000";
        item.showbalance = "83";
        item.balanceget = "10791";
        list.add(item);
        if (!ListUtil.isEmptyOrNull(list)) {
            list.get(0).selected = true;
        }
        balanceList.list = list;


        // The android pay-type fields are not touched here and keep whatever an earlier server
        // reply set.
        ArrayList<PayChannel> channel = new ArrayList<>();
        PayChannel pay = new PayChannel();
        pay.paytype = "googlepay";
        pay.extra = "0";
        pay.selected = true;
        channel.add(pay);
        balanceList.channel = channel;

        // Also posted when this runs as a fallback from another method, so subscribers to
        // BalanceListData cannot assume a server reply.
        EventBus.getDefault().post(balanceList);
    }

}
