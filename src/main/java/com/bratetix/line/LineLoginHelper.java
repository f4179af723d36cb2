/*
 * Runs LINE login for an Activity and reports progress by posting one reused SdkLoginData on the
 * default EventBus. login posts status 0 and then starts the login intent with REQUEST_CODE. The
 * host activity must forward its onActivityResult here. On success that method fills in name, id,
 * token and picture from the profile and credential and posts status 2; otherwise it posts status
 * 1 or 3. Only the profile scope is requested.
 */
package com.bratetix.line;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bratetix.commonbase.event.SdkLoginData;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginDelegate;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/*登录注册使用line*/
public class LineLoginHelper
{
    private static final String TAG = "LineSDKHelper";
    private LoginDelegate loginDelegate;
    /**
     * No code here changes it, so createLoginIntent always receives true.
     */
    private boolean useAppLogin = true;
    private String channelId;
    private LineAuthenticationParams authParams;
    private Activity activity;
    /**
     * onActivityResult ignores results carrying any other request code, so this value must match
     * the code passed to startActivityForResult.
     */
    private static int REQUEST_CODE = 1;

    /**
     * The same instance is mutated and posted each time. A subscriber that keeps a reference sees
     * later changes, and fields set by an earlier success remain in later failure posts.
     */
    private SdkLoginData loginData;

    public LineLoginHelper(Activity activity){
        this.activity = activity;
        loginData = new SdkLoginData();
        loginDelegate = LoginDelegate.Factory.create();
        authParams = new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE))
                .build();
    }

    public void login(){
        loginData.sdk_status = 0;
        EventBus.getDefault().post(loginData);
        // The channel id is read from resources on each login, not at construction.
        channelId = activity.getResources().getString(R.string.line_channel_id);
        Intent loginIntent = createLoginIntent(activity, useAppLogin, channelId, authParams);
        activity.startActivityForResult(loginIntent, REQUEST_CODE);
    }


    /**
     *
     * @param activity a {@link Activity} to get a result from this login.
     * @param useAppLogin selects which of the two login intents is built
     * @param channelId LINE channelId of your application
     * @param params parameters for authentication
     * @return the intent for login
     */
    private Intent createLoginIntent(@NonNull Activity activity, boolean useAppLogin, @NonNull String channelId,
                                     @NonNull LineAuthenticationParams params) {
        // true asks for the intent that can use the installed app for auth; false asks for the one
        // without app auth.
        return useAppLogin
                ? LineLoginApi.getLoginIntent(activity, channelId, params)
                : LineLoginApi.getLoginIntentWithoutLineAppAuth(activity, channelId, params);
    }


    public void onActivityResult(int requestCode, int resultCode, final Intent data){
        if (requestCode == REQUEST_CODE) {
            // A result code other than RESULT_OK, or null data, posts status 3, which is kept
            // apart from a failure the SDK reports.
            if (resultCode == Activity.RESULT_OK && data != null) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                // A null result or a response code other than SUCCESS posts status 1.
                if (result != null && (result.getResponseCode() == LineApiResponseCode.SUCCESS)) {
                    loginData.sdk_status = 2;
                    // The platform value 9 is set only on success.
                    loginData.sdk_platform = 9;
                    LineProfile profile = result.getLineProfile();

                    loginData.screen_name = profile.getDisplayName();
                    loginData.unionid = profile.getUserId();
                    loginData.access_token = result.getLineCredential().getAccessToken().getTokenString();
                    // Any exception while reading the picture URL is ignored, and
                    // profile_image_url is cleared.
                    try{
                        loginData.profile_image_url = profile.getPictureUrl().toString();
                    }catch (Exception e)
                    {
                        loginData.profile_image_url = null;
                    }
                    // Gender is fixed to "0" for every login through this helper.
                    loginData.gender="0";
                    EventBus.getDefault().post(loginData);
                } else {
                    loginData.sdk_status = 1;
                    EventBus.getDefault().post(loginData);
                }
            }else {
                loginData.sdk_status = 3;
                EventBus.getDefault().post(loginData);
            }
        }
    }

}
