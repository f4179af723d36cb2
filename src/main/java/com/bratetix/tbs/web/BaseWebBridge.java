package com.bratetix.tbs.web;

/**
 * Base of the objects that a page reaches from its scripts (added with addJavascriptInterface);
 * their methods marked @JavascriptInterface are the ones the page can call.
 */
public abstract class BaseWebBridge {
}
