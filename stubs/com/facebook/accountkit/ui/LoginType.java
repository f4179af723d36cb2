// Stand-in for LoginType of Facebook Account Kit (com.facebook.accountkit.ui), which this build
// can't use (see AccountKitLoginResult).
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL,
    PHONE
}
