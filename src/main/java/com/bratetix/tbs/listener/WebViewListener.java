package com.bratetix.tbs.listener;

/**
 * What the screen showing a WebView hears from it and its page: page finished and title, the
 * addresses that were not handled, and the page's calls (share, refresh balance, call the app).
 * The page can also ask for the app's signatures (getSign, getTimeSign, getSignedTime; "" unless
 * overridden).
 */
public class WebViewListener {

    public void onPageFinished() {
    }

    public void onReceivedTitle(String title) {
    }

    /**
     * An address that the url check helper did not take; the web view loads it.
     */
    public void handleUrl(String url) {
    }

    public void onShareClick() {
    }

    public void onWebCallApp(String json) {
    }

    public void onWebGameRefreshBalance(String balance) {
    }

    public String getSign() {
        return "";
    }

    public String getTimeSign() {
        return "";
    }

    public String getSignedTime() {
        return "";
    }
}
