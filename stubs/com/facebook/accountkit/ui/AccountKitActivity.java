// Stand-in for the sign-in screen of Facebook Account Kit (com.facebook.accountkit.ui), whose phone
// sign-in service is shut down and whose screen needs Google Play services that this build lacks.
// The screen closes at once with a result that reads as failed.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult("Phone sign-in is not available"));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
