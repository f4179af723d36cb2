/*
 * Keeps an intent passed to setIntent and offers static and instance hooks for initialising,
 * binding an activity, setting a token and toggling login. Every other method returns at once with
 * no effect.
 */
package com.bratetix.huawei;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonbase.event.SdkLoginData;

public class HuaWeiHelper
{

    private static final String TAG = "HuaWeiHelper";

    public static boolean enabled = true;

    private SdkLoginData loginData;

    private Intent intent;

    public void setIntent(Intent intent)
    {
        this.intent = intent;
    }

    public static void initWithActivity(Activity activity)
    {
        return ;
    }

    public String getToken()
    {
        // Always null, so callers must handle a missing token.
        return null;
    }

    public static void init()
    {
        return ;
    }

    public void bindActivity(Activity activity)
    {
        return ;
    }
    public void setToken(String token){
        return ;
    }
    public void setLoginEnabled(boolean loginEnabled)
    {
        return ;
    }

}
