package com.bratetix.commonapp.navigation.screen;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.login.login.LoginData;
import com.bratetix.commonapp.module.login.login.LoginHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone sign-in from the login screen: a login code to the mobile number, then users/login with
 * the number and code. The login screen below reports the answer and opens home; this one closes
 * once the login is granted.
 */
public class MobileLoginActivity extends CodeFormActivity {

    private LoginHelper loginHelper;

    @Override
    protected int getTitleRes() {
        return R.string.nav_title_mobile_login;
    }

    @Override
    protected void sendCode(SmsCodeSender sender, String mobile) {
        sender.sendLoginCode(mobile);
    }

    @Override
    protected void submit(String mobile, String code) {
        if (loginHelper == null) {
            loginHelper = new LoginHelper(getApplication());
        }
        loginHelper.loginMobile(mobile, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData data) {
        if (data.status == 4) {
            finish();
        }
    }
}
