package com.bratetix.tbs.js;

/**
 * Decides whether the app handles an address that the page navigates to (true) or the web view
 * loads it (false). The web view asks shouldOverrideUrl, which asks checkUrl, which asks
 * handleUrl; a subclass overrides any of them.
 */
public class UrlCheckHelper {

    public boolean shouldOverrideUrl(String url) {
        return checkUrl(url);
    }

    public boolean checkUrl(String url) {
        return handleUrl(url);
    }

    public boolean handleUrl(String url) {
        return false;
    }
}
