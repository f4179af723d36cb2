// Stand-in for AccessToken of Facebook Account Kit (com.facebook.accountkit), which this build
// can't use (see AccountKitLoginResult). No sign-in succeeds, so no token is ever made.
package com.facebook.accountkit;

public class AccessToken {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}
