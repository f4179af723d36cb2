/*
 * Callbacks the app implements so a hosted web page can pass it share data, app links, a close
 * request, game events and activity launches tagged CODE_FIRST or CODE_SECOND.
 */
package com.bratetix.commonbase.share;

import android.content.Intent;

public interface WebCallListener {

    /**
     * Although deprecated, this method still has to be implemented, because the interface gives it
     * no default body.
     */
    @Deprecated
    void onGetShareUrlFromWeb(String url);

    void onGetShareUrlFromWeb(String title, String content, String url);

    void onWebCallApp(String url);

    void onWebCloseClick();

    void onWebGameLoadComplete();

    void onWebGameShowResult(String result);

    void onWebGameCallSendGift(String userid);

    void onWebGameRefreshBalance(String userid);

    void onWebGameCallShowGift(String userid, String giftid);

    int CODE_FIRST = 0;
    int CODE_SECOND = 1;

    void onGoToActivity(int code, Intent intent);
}
