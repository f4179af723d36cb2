package com.bratetix.commonapp.module.message.activity.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * 通讯录: the user's friends (v4/address_list_friends); a tap opens the chat with one.
 */
public class ContactsActivity extends BaseTitleActivity {

    private ListView lv_list;
    private ArrayList<User> mUsers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("USERID", mUsers.get(position).id);
                intent.putExtra("NICKNAME", mUsers.get(position).nickname);
                PageRegistry.getActivity("CHATACTIVITY").start(ContactsActivity.this, intent);
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(mAdapter);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.ADDRESS_LIST_FRIENDS,
                new HttpHelper.HttpParams(), new HttpCallback() {
                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        showNetException();
                    }

                    @Override
                    public void onSuccess(CallMessage callMessage, String response) {
                        try {
                            final UserListResponse result = new Gson().fromJson(response, UserListResponse.class);
                            if (!"200".equals(result.getApi_code())) {
                                showToastShort(result.getApi_msg());
                                return;
                            }
                            runAbsHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mUsers.addAll(result.data);
                                    for (User user : result.data) {
                                        mAdapter.add(user.nickname);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            showJsonError();
                            HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, response);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
