// Stand-in: project wrapper of the QQ, WeChat, Weibo and Alipay sign-in, share and pay SDKs, which are not in this build.
package com.bratetix.lsp.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.core.LspHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares a link (url, title, description, picture) to a social platform; the outcome goes on the
 * EventBus as ShareStatusData. The platform SDKs are not part of this build: no channel is
 * configured, and a share that is started anyway ends at once as failed.
 */
public class ShareHelper {

    private final Application application;
    private Activity activity;
    private int logo;
    private String url;
    private String title;
    private String description;
    private String picture;

    public ShareHelper(Application application) {
        this.application = application;
    }

    public void init() {
        // the SDKs take their keys from LspHelper.init
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picture shown when the share has none.
     */
    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setShareContent(String url, String title, String description, String picture) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.picture = picture;
    }

    public boolean isChannelConfigured(int channel) {
        return LspHelper.isReady();
    }

    public boolean isFacebookConfigured() {
        return LspHelper.isReady();
    }

    public boolean isWhatsappConfigured() {
        return LspHelper.isReady();
    }

    public boolean isLineConfigured() {
        return LspHelper.isReady();
    }

    public void shareTo(int channel) {
        EventBus.getDefault().post(new ShareStatusData(1));
    }

    /**
     * Shares the room roomNumber of user userId (a mini program card on Weixin).
     */
    public void shareRoom(int channel, String userId, String roomNumber) {
        shareTo(channel);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        activity = null;
    }
}
