/*
 * Runs Facebook login, and phone-number login through Account Kit, and reports each step by
 * posting one shared SdkLoginData object on the default EventBus. sdk_status is 0 when a login
 * starts, 1 on error, 2 on success and 3 on cancel, and sdk_platform is 4 for Facebook and 5 for
 * phone. The hosting activity must pass its onActivityResult calls to this helper, because both
 * the Facebook callback and the phone result arrive that way.
 */
package com.bratetix.facebooklogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bratetix.commonbase.event.SdkLoginData;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FacebookLoginHelper {

    private Activity activity;
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    /**
     * The same instance is changed and reposted each time, so fields from an earlier login stay
     * until overwritten; for example, a phone login keeps a previous screen_name.
     */
    private SdkLoginData loginData = new SdkLoginData();
    /**
     * Set by loginWithPhone. Until then it is 0, so onActivityResult treats results with request
     * code 0 as phone results.
     */
    private int requestCode;


    /**
     * Registers the login callback right away, so the Facebook SDK must already be initialized,
     * for example with initSdk.
     */
    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
        registerCallbacks();
    }

    private void registerCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        //设置监听
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login only supplies a token; status 2 is posted after the profile
                // request completes.
                fetchProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                loginData.sdk_status = 3;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onError(FacebookException e) {
                loginData.sdk_status = 1;
                EventBus.getDefault().post(loginData);
            }
        });
    }

    public static void initSdk(Application app) {
        FacebookSdk.sdkInitialize(app.getApplicationContext());
    }

    public void login() {
        loginData.sdk_status = 0;
        EventBus.getDefault().post(loginData);
        List<String> permissionNeeds = Arrays.asList("public_profile");
        loginManager.logInWithReadPermissions(activity, permissionNeeds);
    }

    //获取facebook数据
    private void fetchProfile(final AccessToken accessToken) {
        // The callback runs after executeAsync. A null object, as from a failed request, is posted
        // as an error.
        GraphRequest gr = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    loginData.sdk_status = 1;
                    EventBus.getDefault().post(loginData);
                } else {
                    loginData.sdk_status = 2;
                    loginData.sdk_platform = 4;
                    loginData.unionid = object.optString("id");
                    loginData.screen_name = object.optString("name");
                    try {
                        // If picture or data is absent, the exception is caught and
                        // profile_image_url is cleared.
                        JSONObject pic = object.optJSONObject("picture");
                        JSONObject data = pic.optJSONObject("data");
                        loginData.profile_image_url = data.optString("url");
                    } catch (Exception e) {
                        loginData.profile_image_url = null;
                    }

                    String gender = object.optString("gender");
//                    0 为女性
                    loginData.gender = "female".equals(gender) ? "0" : "1";
                    EventBus.getDefault().post(loginData);
                }
            }
        });


        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,gender,name,picture");
        gr.setParameters(parameters);
        gr.executeAsync();
    }


    public void loginWithPhone(int requestCode) {
        loginData.sdk_status = 0;
        EventBus.getDefault().post(loginData);
        this.requestCode = requestCode;
        final Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN
                );
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        // The result comes back through the activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, this.requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Every result is forwarded first so the Facebook login callback can fire. The Account
            // Kit branch below runs only for the stored request code.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == this.requestCode && data != null) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult == null) {
                return;
            }
            if (loginResult.getError() != null) {
                loginData.sdk_status = 1;
                EventBus.getDefault().post(loginData);
            } else if (loginResult.wasCancelled()) {
                loginData.sdk_status = 3;
                EventBus.getDefault().post(loginData);
            } else {
                String uid;
                if (loginResult.getAccessToken() != null) {
                    uid = loginResult.getAccessToken().getAccountId();
                } else {
                    // Without an access token, the authorization code is used as the id.
                    uid = loginResult.getAuthorizationCode();
                }
                int length = uid.length();
                // Keeps at most 255 characters; for example, a 300-character value becomes its
                // first 255.
                uid = uid.substring(0,length>255?255:length);
                loginData.sdk_status = 2;
                loginData.sdk_platform = 5;
                loginData.unionid = uid;
                EventBus.getDefault().post(loginData);
            }
        }
    }
}
