package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DateUtil;

/**
 * My withdrawals (v4/withdraw/list?), newest first: the points withdrawn, the money paid and when.
 */
public class TixianRecordActivity extends ColumnActivity {

    private LinearLayout list;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        list = setColumnContent(getText(R.string.nav_title_tixian_record), true);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", "0");
        params.add("num", "50");
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.WITHDRAW_LIST, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    final WithdrawListResponse result = new Gson().fromJson(json, WithdrawListResponse.class);
                    if (!"200".equals(result.getApi_code())) {
                        showToastShort(result.getApi_msg());
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRecords(result.data);
                        }
                    });
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }

    private void showRecords(ArrayList<WithdrawItem> items) {
        if (items == null || items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_result);
            list.addView(empty);
            return;
        }
        for (WithdrawItem item : items) {
            TextView row = new TextView(this);
            row.setPadding(0, list.getPaddingTop() / 2, 0, 0);
            row.setText(getResources().getString(R.string.nav_withdraw_record, item.drawpoint, item.money,
                    DateUtil.formatDate(Long.parseLong(item.created_at) * 1000, "yyyy-MM-dd HH:mm")));
            list.addView(row);
        }
    }

    private static class WithdrawListResponse extends ResponseResult {
        ArrayList<WithdrawItem> data;
    }

    private static class WithdrawItem {
        String drawpoint;
        String money;
        String created_at;
    }
}
