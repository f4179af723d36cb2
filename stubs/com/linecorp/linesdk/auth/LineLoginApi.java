// Stand-in for LineLoginApi of the LINE login SDK (com.linecorp.linesdk.auth), which no Maven
// registry serves. a() builds the login intent through the LINE app, b() the one without it;
// both carry the channel id and scopes. The login screen that answers them returns RESULT_OK with
// the extras that getLoginResultFromIntent reads: "line.response_code" (a LineApiResponseCode
// name), "line.user_id", "line.display_name", "line.picture_url", "line.access_token".
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {

    private static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent a(Context context, String channelId, LineAuthenticationParams params) {
        return loginIntent(channelId, params, true);
    }

    public static Intent b(Context context, String channelId, LineAuthenticationParams params) {
        return loginIntent(channelId, params, false);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("line.response_code")) {
            return null;
        }
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(intent.getStringExtra("line.response_code"));
        } catch (IllegalArgumentException | NullPointerException e) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null);
        }
        String picture = intent.getStringExtra("line.picture_url");
        LineProfile profile = new LineProfile(intent.getStringExtra("line.user_id"),
                intent.getStringExtra("line.display_name"),
                TextUtils.isEmpty(picture) ? null : Uri.parse(picture));
        LineCredential credential = new LineCredential(new LineAccessToken(intent.getStringExtra("line.access_token")));
        return new LineLoginResult(code, profile, credential);
    }

    private static Intent loginIntent(String channelId, LineAuthenticationParams params, boolean useLineApp) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.toString());
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("line.channel_id", channelId);
        intent.putStringArrayListExtra("line.scopes", scopes);
        intent.putExtra("line.use_line_app", useLineApp);
        return intent;
    }
}
