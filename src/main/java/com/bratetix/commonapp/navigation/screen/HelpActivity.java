package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.setting.help.adapter.Adapter;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * Help questions from help/list, grouped by type in the help Adapter; a row opens its page.
 */
public class HelpActivity extends BaseActivity {

    private final ArrayList<QuestionItem> mItems = new ArrayList<>();
    private Adapter mAdapter;

    /**
     * The help/list answer: the questions under "data".
     */
    static class HelpListResponse extends ResponseResult {
        ArrayList<QuestionItem> data;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        RecyclerView rv_list = new RecyclerView(this);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter(this, mItems);
        mAdapter.setActivity(this);
        rv_list.setAdapter(mAdapter);
        setContentView(rv_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.HELP_LIST, null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    final HelpListResponse result = new Gson().fromJson(json, HelpListResponse.class);
                    if (result.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mItems.clear();
                                if (result.data != null) {
                                    mItems.addAll(result.data);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }
}
