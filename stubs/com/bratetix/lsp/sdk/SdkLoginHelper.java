// Stand-in: project wrapper of the QQ, WeChat, Weibo and Alipay sign-in, share and pay SDKs, which are not in this build.
package com.bratetix.lsp.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.lsp.core.LspHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in with QQ, Weixin, Sina and Alipay. The result goes on the EventBus as SdkLoginData. The
 * platform SDKs are not part of this build: no platform is enabled, and a sign-in that is started
 * anyway ends at once as failed.
 */
public class SdkLoginHelper {

    private static final int PLATFORM_QQ = 0;
    private static final int PLATFORM_WEIXIN = 1;
    private static final int PLATFORM_SINA = 2;
    private static final int PLATFORM_ALIPAY = 6;

    private final Application application;

    public SdkLoginHelper(Application application) {
        this.application = application;
    }

    public void initSdk() {
        // the SDKs take their keys from LspHelper.init
    }

    public boolean isQQEnabled() {
        return LspHelper.isReady();
    }

    public boolean isWeixinEnabled() {
        return LspHelper.isReady();
    }

    public boolean isSinaEnabled() {
        return LspHelper.isReady();
    }

    public void loginQQ(Activity activity) {
        fail(PLATFORM_QQ);
    }

    public void loginWeixin(Activity activity) {
        fail(PLATFORM_WEIXIN);
    }

    public void loginSina(Activity activity) {
        fail(PLATFORM_SINA);
    }

    /**
     * authInfo is the signed request that the server made for the Alipay sign-in.
     */
    public void loginAli(Activity activity, String authInfo) {
        fail(PLATFORM_ALIPAY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private void fail(int platform) {
        SdkLoginData data = new SdkLoginData();
        data.sdk_platform = platform;
        data.sdk_status = 1;
        EventBus.getDefault().post(data);
    }
}
