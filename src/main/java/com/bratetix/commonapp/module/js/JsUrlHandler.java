/*
 * Checks each URL a web page tries to load against a fixed list of marker substrings, tested in
 * order, and acts on the first one found. It returns true when a marker matched and false for
 * null, empty or unmatched URLs. Matched URLs either call a WebCallListener method or open a page
 * through PageRegistry using the Activity given at construction. Values carried in the URL are cut
 * out with String.split on the marker or on '-', and most of those branches swallow exceptions so
 * that bad input still counts as handled.
 */
package com.bratetix.commonapp.module.js;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.tbs.js.UrlCheckHelper;

import lib.util.IntentUtil;
import lib.util.StringUtil;

public class JsUrlHandler extends UrlCheckHelper {

    private WebCallListener listener;
    private Activity activity;

    public JsUrlHandler(Activity activity, WebCallListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Null or empty input is reported as not handled.
        if (StringUtil.isEmptyOrNull(url)) {
            return false;
        }
        // Types 0, 1 and 2 are consumed with no further action.
        if (url.contains("jscallnative_type_0")) {
            return true;
        } else if (url.contains("jscallnative_type_1")) {
            return true;
        } else if (url.contains("jscallnative_type_2")) {
            return true;
        } else if (url.contains("jscallnative_type_3_")) {//包含了webViewUrl
            String[] args = url.split("jscallnative_type_3_");
            String webViewUrl = args[1];
            return true;
        } else if (url.contains("loadComplete")) {
            // This branch and the close branch call the listener without a null check, unlike
            // JsBridge.
            listener.onWebGameLoadComplete();
            return true;
        } else if (url.contains("jscallnative_refresh_balance")) {
            try {
                // The balance is the text between the first and second '-', for example
                // "...jscallnative_refresh_balance-1234.56" gives "1234.56". It is reformatted
                // with the pattern "0" only when it parses as a double; otherwise the raw text is
                // passed on. A URL with no '-' throws on args[1], and the outer catch swallows it,
                // but the branch still returns true.
                String[] args = url.split("-");
                String balance = args[1];
                try {
                    balance = StringUtil.formatDecimal(Double.valueOf(balance), "0");
                } catch (Exception e) {
                }
                listener.onWebGameRefreshBalance(balance);
            } catch (Exception e) {

            }
            return true;
        } else if (url.contains("jscallnative_touserpage_")) {// 调到个人资料
            try {
                // Everything after the marker is the id, for example
                // "...jscallnative_touserpage_42" gives "42". The listener gets code 0 for a user
                // page and code 1 for a room page.
                String[] args = url.split("_touserpage_");
                String userid = args[1];
                Intent intent = new Intent();
                intent.putExtra("USERID", userid);
                listener.onGoToActivity(0, intent);
            } catch (Exception e) {

            }
            return true;
        } else if (url.contains("jscallnative_toroom_")) {//进入房间看他人直播
            try {
                String[] args = url.split("_toroom_");
                String roomnumber = args[1];
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", roomnumber);
                listener.onGoToActivity(1, intent);
            } catch (Exception e) {

            }
            return true;
        } else if (url.contains("jscallnative_close")) {
            listener.onWebCloseClick();
            return true;
        } else if (url.contains("jscallnative_pay")) {//余额充值
            Intent intent = new Intent();
            // Takes its value from isPayFromGame, so a subclass can mark payments that start from
            // a game.
            intent.putExtra("PAY_FROM_GAME", isPayFromGame());
            PageRegistry.getActivity("BALANCEACTIVITY").start(activity, intent);
            return true;
        } else if (url.contains("jscallnative_recharge")) {
            Intent intent = new Intent();
            // "money3" anywhere in the URL selects default index 2; any other recharge URL selects
            // index 0.
            if (url.contains("money3")) {
                intent.putExtra("BALANCE_DEFAULT_INDEX", 2);
            } else {
                intent.putExtra("BALANCE_DEFAULT_INDEX", 0);
            }
            PageRegistry.getActivity("BALANCEACTIVITY").start(activity, intent);
            return true;
        } else if (url.contains("jscallnative_openurl_")) {
            try {
                // Everything after the marker, which may be a full address, is opened in the
                // in-app web page.
                String[] args = url.split("jscallnative_openurl_");
                String webViewUrl = args[1];
                Intent intent = new Intent();
                intent.putExtra("URL", webViewUrl);
                PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
            } catch (Exception e) {

            }
            return true;
        }else if (url.contains("jscallnative_SendGift")) {//送礼物
            try {
                // As with the balance, the gift id is the text between the first and second '-'.
                String[] args = url.split("-");
                String giftid = args[1];
                listener.onWebGameCallSendGift(giftid);
            } catch (Exception e) {

            }
            return true;
        } else if (url.contains("#inner")) {//内部打开
            Intent intent = new Intent();
            intent.putExtra("URL", url);
            PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
            return true;
        } else if (url.contains("#outer")) {//浏览器打开
            // Starts the intent built by IntentUtil.getExplorerIntent.
            Intent intent = IntentUtil.getExplorerIntent(url);
            activity.startActivity(intent);
            return true;
        }

        // No marker matched, so the URL is left unhandled.
        return false;
    }

    /**
     * Returns false here. It is public and non-final so a subclass can override the value sent as
     * PAY_FROM_GAME.
     */
    public boolean isPayFromGame() {
        return false;
    }
}
