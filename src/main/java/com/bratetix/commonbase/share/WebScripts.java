/*
 * JavaScript call expressions for the app to run in a web page, two of them built from a
 * caller-supplied argument.
 */
package com.bratetix.commonbase.share;

public class WebScripts {

    public static final String shareScript = "fromAppGetShare()";
    public static final String notifyTsScript = "jsNotifyTs()";
    public static final String refreshBalanceScript = "refreshBalanceFromNative()";
    public static final String lifeScript = "getLife()";

    /**
     * The argument is inserted without quotes, so "5" gives setTime(5). A text argument must
     * already carry its own quotes.
     */
    public static final String buildSetTime(String num) {
        return "setTime(" + num + ")";
    }

    public static final String buildWin(String count) {
        return "win(" + count + ")";
    }

    public static final String payDoneScript = "payDone()";
}
