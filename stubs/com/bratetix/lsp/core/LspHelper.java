// Stand-in: project wrapper of the QQ, WeChat, Weibo and Alipay sign-in, share and pay SDKs, which are not in this build.
package com.bratetix.lsp.core;

import android.content.Context;

/**
 * Sets up the login, share and pay SDKs (QQ, Weixin, Sina, Alipay) with the app's key and
 * secret. None of these SDKs is part of this build, so init only keeps the keys and every
 * platform stays unavailable (isReady false).
 */
public class LspHelper {

    private static Context appContext;
    private static String appKey;
    private static String appSecret;

    public static void init(Context context, String key, String secret) {
        appContext = context.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    /**
     * Whether the platform SDKs can be used.
     */
    public static boolean isReady() {
        return false;
    }
}
