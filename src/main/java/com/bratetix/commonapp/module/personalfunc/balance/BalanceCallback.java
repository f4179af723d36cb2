/*
 * Handles the balance-list response for a BalanceLoader. A good reply fills the loader's shared
 * balanceList and posts it on EventBus; any failure falls back to the loader's built-in list.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.balance.BalanceListResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

class BalanceCallback extends HttpCallback {

    final BalanceLoader loader;

    BalanceCallback(BalanceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(CallMessage call, Throwable throwable) {
        // Counted before the fallback so that loadLocalBalance can see the budget; at failCount 4
        // it resets the count to 0 and posts nothing.
        loader.failCount++;
        loader.loadLocalBalance();
    }

    @Override
    public void onSuccess(CallMessage call, String rs) {
        try {
            Gson gson = new Gson();
            BalanceListResponse response = gson.fromJson(rs, BalanceListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<BalanceItem> list = response.data;
                if (!ListUtil.isEmptyOrNull(list)) {
                    // Preselects the first entry so the list has a default choice.
                    list.get(0).selected = true;
                }
                loader.balanceList.list = list;
                loader.balanceList.channel = response.channel;
                loader.balanceList.androidhwtype = response.androidhwtype;
                loader.balanceList.androidwxtype = response.androidwxtype;
                loader.balanceList.androidalitype = response.androidalitype;
                EventBus.getDefault().post(loader.balanceList);
            }
            // Also reached for a non-200 code, which posts nothing but still clears the shared
            // count.
            loader.failCount = 0;
        } catch (Exception e) {
            // Parse errors and null fields land here with failCount left unchanged;
            // loadLocalBalance creates balanceList if it was still null.
            loader.loadLocalBalance();
            HttpHelper.getInstance(loader.application).reportJsonError(call, rs);
        }
    }
}
