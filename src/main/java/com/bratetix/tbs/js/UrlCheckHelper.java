package com.bratetix.tbs.js;

/**
 * Decides whether the app handles an address that the page navigates to (true) or the web view
 * loads it (false). The web view asks shouldOverrideUrl; a subclass overrides it.
 */
public class UrlCheckHelper {

    public boolean shouldOverrideUrl(String url) {
        return false;
    }
}
