package com.bratetix.commonapp.navigation.screen;

import android.text.InputType;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

/**
 * Forgotten password: a find-password code to the mobile number, then users/reset-pwd with the
 * new password.
 */
public class ForgetPwdActivity extends CodeFormActivity {

    private EditText et_pwd;

    @Override
    protected int getTitleRes() {
        return R.string.nav_title_forget_pwd;
    }

    @Override
    protected void addFields() {
        et_pwd = addEdit(R.string.Regist_tip_pwd, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void sendCode(SmsCodeSender sender, String mobile) {
        sender.sendFindPwdCode(mobile);
    }

    @Override
    protected void submit(String mobile, String code) {
        String pwd = et_pwd.getText().toString();
        if (StringUtil.isEmptyOrNull(pwd)) {
            showToastShort(getResources().getString(R.string.Regist_tip_pwd));
            return;
        }
        RequestParam param = new HttpHelper.HttpParams();
        param.add("mobile", mobile);
        param.add("code", code);
        param.add("pwd", pwd);
        post(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.USERS_RESET_PWD, param);
    }
}
