/*
 * Writes one sign-info reply into RecordOnlineActivity's shared fields and views: the online
 * counter (only when refresh is set), the two summary texts, and the signed dates that the
 * calendar adapter highlights.
 */
package com.bratetix.commonapp.module.personalfunc.onlinetime;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.sign.SignInfoResponse;

import lib.util.DateUtil;

class SignInfoUpdater implements Runnable {
    final SignInfoCallback callback;
    final SignInfoResponse response;

    SignInfoUpdater(SignInfoCallback callback, SignInfoResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Only the starting load resets mCount; month navigation passes false, so the running
        // counter is kept.
        if(callback.refresh){
            try {
                // today_online is multiplied by 1000: "90" becomes 90000. A null or non-numeric
                // string throws NumberFormatException, which sets 0.
                callback.activity.mCount = Long.valueOf(response.data.today_online) * 1000;
            } catch (NumberFormatException e) {
                callback.activity.mCount = 0;
            }
        }
        // Runs on both paths, so tv_1 always shows mCount as it now stands.
        callback.activity.tv_1.setText(DateUtil.formatDuring(callback.activity.getResources(), callback.activity.mCount));
        callback.activity.tv_2.setText(response.data.week_online + callback.activity.getString(R.string.time_hour));
        callback.activity.tv_3.setText(response.data.year_dates + callback.activity.getString(R.string.time_day));
        callback.activity.mSigns.clear();//清除原数据
        // Fills the mSigns that initList created for the shown month; notifyDataSetChanged then
        // redraws the highlights.
        callback.activity.mSigns.addAll(callback.activity.getList(response.data.sign_date));
        callback.activity.mAdapter.notifyDataSetChanged();
    }
}
