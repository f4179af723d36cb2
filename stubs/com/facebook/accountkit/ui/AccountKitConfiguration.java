// Stand-in for AccountKitConfiguration of Facebook Account Kit (com.facebook.accountkit.ui), which
// this build can't use (see AccountKitLoginResult): the stand-in screen reads none of it.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

    public static class AccountKitConfigurationBuilder {

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration();
        }
    }
}
