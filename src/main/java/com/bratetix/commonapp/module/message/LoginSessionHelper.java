package com.bratetix.commonapp.module.message;

import android.app.Activity;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;

/**
 * Picks the first screen for a session: home for a user the server accepted, login otherwise.
 */
public class LoginSessionHelper {

    public static void openHomeOrLogin(Activity activity, UserCache user) {
        if (user != null && user.validUser()) {
            PageRegistry.getActivity(PageRegistry.MAIN_A_ACTIVITY).start(activity, null);
        } else {
            PageRegistry.getActivity(PageRegistry.LOGIN_ACTIVITY).start(activity, null);
        }
    }
}
