/*
 * Handles the historyPay answer for one pager position and does all view work through the
 * activity's runOnUiThread. Code 200 selects that entry in the top list and makes its user the
 * current target. Code 501 shows the recharge dialog and returns the pager to the first entry, and
 * every other code or a parse failure also returns it to the first entry.
 */
package com.bratetix.commonapp.module.fate;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.ResponseResult;

import lib.okhttp.simple.CallMessage;

class HistoryPayCallback extends lib.okhttp.simple.HttpCallback {
    final  FateHistoryActivity activity ;
    final int position;
    HistoryPayCallback(FateHistoryActivity activity ,int position){
        this.activity=activity;
        this.position = position;
    }


    @Override
    public void onSuccess(CallMessage message, String response) {
        try {
            Gson gson = new Gson();
            // A response that Gson cannot parse, or one that yields no result or no code, throws
            // here and is handled by the catch block.
            final ResponseResult result = gson.fromJson(response, ResponseResult.class);
            if (result.getApi_code().equals("200")) {
                // onSuccess is not assumed to run on the main thread, so each branch posts its
                // work to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.checkScrollTopList(position);
                        activity.setUserInfo(activity.mListTop.get(position).user);
                    }
                });
            } else if (result.getApi_code().equals("501")) {
                // Payment refused: offer a recharge and go back to the free entry
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showRechargeDialog();
                        activity.isClickTop = true;
                        activity.rv_bottom.smoothScrollToPosition(0);
                    }
                });

            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.isClickTop = true;
                        activity.rv_bottom.smoothScrollToPosition(0);
                    }
                });

            }
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.isClickTop = true;
                    activity.rv_bottom.smoothScrollToPosition(0);
                }
            });

        }
    }
}
