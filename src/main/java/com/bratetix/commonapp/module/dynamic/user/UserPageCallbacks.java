/*
 * Holds three empty refresh, user-change and release callbacks for a user page.
 */
package com.bratetix.commonapp.module.dynamic.user;

public class UserPageCallbacks {
    public void onRefresh() {
    }

    public void onUserChanged(String newUserId) {
    }

    public void onRelease() {
    }

}
