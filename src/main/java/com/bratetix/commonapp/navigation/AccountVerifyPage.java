package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.login.protect.AccountProtectActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class AccountVerifyPage extends ActivityLauncher {

    public AccountVerifyPage() {
        super(AccountProtectActivity.class);
    }
}
