package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * My hobbies: the hobbies to choose from (v4/hobby/list?), those of the user whose number the
 * caller hands over (ROOMNUMBER) checked; saving sends the checked ones (v4/hobby/set?) and
 * refreshes the user.
 */
public class SelfHobbyActivity extends ColumnActivity {

    private LinearLayout list;
    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        list = setColumnContent(getText(R.string.nav_title_self_hobby), true);

        Button save = new Button(this);
        save.setText(R.string.invite_setting_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        list.addView(save);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("usernumber", getIntent().getStringExtra("ROOMNUMBER"));
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.HOBBY_LIST, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    final HobbyListResponse result = new Gson().fromJson(json, HobbyListResponse.class);
                    if (!"200".equals(result.getApi_code())) {
                        showToastShort(result.getApi_msg());
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (HobbyItem item : result.data) {
                                CheckBox box = new CheckBox(SelfHobbyActivity.this);
                                box.setText(item.name);
                                box.setChecked("1".equals(item.checked));
                                list.addView(box, list.getChildCount() - 1);
                                boxes.add(box);
                            }
                        }
                    });
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }

    private void save() {
        StringBuilder hobby = new StringBuilder();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                hobby.append(hobby.length() == 0 ? "" : ",").append(box.getText());
            }
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("hobby", hobby.toString());
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.HOBBY_SET, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    ResponseResult result = new Gson().fromJson(json, ResponseResult.class);
                    showToastShort(result.getApi_msg());
                    if ("200".equals(result.getApi_code())) {
                        UserOperator.postUserQuery();
                        finish();
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }

    private static class HobbyListResponse extends ResponseResult {
        ArrayList<HobbyItem> data;
    }

    private static class HobbyItem {
        String name;
        String checked;
    }
}
