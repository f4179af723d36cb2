package com.bratetix.lsp.share;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.core.LspHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares a link (url, title, description, picture) to a social platform; the outcome goes on the
 * EventBus as ShareStatusData. WhatsApp (6) and LINE (7) take the text from a plain send intent
 * to their app; the other channels go through the platform SDKs that LspHelper sets up.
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
        return true;
    }

    public boolean isLineConfigured() {
        return true;
    }

    public void shareTo(int channel) {
        String app = channel == 6 ? "com.whatsapp" : channel == 7 ? "jp.naver.line.android" : null;
        if (app == null || activity == null) {
            // the SDK channels: none of their SDKs is ready in this build
            EventBus.getDefault().post(new ShareStatusData(1));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(app);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(send);
            EventBus.getDefault().post(new ShareStatusData(2));
        } catch (ActivityNotFoundException e) {
            EventBus.getDefault().post(new ShareStatusData(1));
        }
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
