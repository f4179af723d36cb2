package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.lsp.sdk.SdkLoginHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds a WeChat account to the user: the WeChat sign-in (SdkLoginHelper) gives the account's
 * unionid and openid, which go to users/bind with type "weixin"; the user is then loaded again and
 * the screen closes. A failed sign-in is shown and the screen stays.
 */
public class BindWxActivity extends ColumnActivity {

    private static final int PLATFORM_WEIXIN = 1;

    private SdkLoginHelper sdkLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (sdkLoginHelper != null) {
            sdkLoginHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout form = setColumnContent(getText(R.string.nav_title_bind_wx), false);

        Button tv_bind = new Button(this);
        tv_bind.setText(R.string.nav_bind_wx_signin);
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sdkLoginHelper == null) {
                    sdkLoginHelper = new SdkLoginHelper(getApplication());
                }
                sdkLoginHelper.loginWeixin(BindWxActivity.this);
            }
        });
        form.addView(tv_bind);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkLoginHelper != null) {
            sdkLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData data) {
        if (data.sdk_platform != PLATFORM_WEIXIN) {
            return;
        }
        if (data.sdk_status == 1 || data.sdk_status == 3) {
            showToastShort(getResources().getString(R.string.login_status_failure));
        } else if (data.sdk_status == 2) {
            bind(data.unionid, data.openid);
        }
    }

    private void bind(String unionid, String openid) {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("type", "weixin");
        param.add("unionid", unionid);
        param.add("openid", openid);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.USERS_BIND, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    ResponseResult result = new Gson().fromJson(json, ResponseResult.class);
                    showToastShort(result.getApi_msg());
                    if (result.getApi_code().equals("200")) {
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
}
