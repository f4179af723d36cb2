package com.bratetix.commonapp.navigation.screen;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.RequestParam;

/**
 * Binds a mobile number with an SMS code through users/bind, then reloads the user so the cached
 * bindmobile is filled.
 */
public class BindMobileActivity extends CodeFormActivity {

    @Override
    protected int getTitleRes() {
        return R.string.nav_title_bind_mobile;
    }

    @Override
    protected void sendCode(SmsCodeSender sender, String mobile) {
        sender.sendCode(mobile);
    }

    @Override
    protected void submit(String mobile, String code) {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("mobile", mobile);
        param.add("code", code);
        post(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.USERS_BIND, param);
    }

    @Override
    protected void onSubmitted() {
        UserOperator.postUserQuery();
        finish();
    }
}
