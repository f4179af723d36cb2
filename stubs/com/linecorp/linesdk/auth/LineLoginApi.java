// Stand-in for LineLoginApi of the LINE login SDK (com.linecorp.linesdk.auth), which no Maven
// registry serves. LINE sign-in is not available in this build: getLoginIntent (through the LINE
// app) and getLoginIntentWithoutLineAppAuth (without it) both open the SDK's sign-in screen
// stand-in, which closes at once, and every result reads as failed, as the Google sign-in
// stand-in does.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class);
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
    }
}
