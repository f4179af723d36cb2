// Stand-in: project wrapper of Google sign-in (Play services sign-in is not in this build).
package com.bratetix.googlelogin;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonbase.event.SdkLoginData;

import org.greenrobot.eventbus.EventBus;

/**
 * Google sign-in for a screen; the result goes on the EventBus as SdkLoginData (platform 3).
 * Google Play services sign-in is not part of this build, so a sign-in ends at once as failed.
 */
public class GoogleLoginHelper {

    private static final int PLATFORM_GOOGLE = 3;

    private final Activity activity;

    public GoogleLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the sign-in; requestCode is the code its result would come back with.
     */
    public void signIn(int requestCode) {
        SdkLoginData data = new SdkLoginData();
        data.sdk_platform = PLATFORM_GOOGLE;
        data.sdk_status = 1;
        EventBus.getDefault().post(data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
