// Stand-in: Tencent X5 (TBS) web engine init; the engine is not in this build.
package com.bratetix.tbs;

import android.content.Context;

/**
 * Prepares the web kernel. The Tencent X5 (TBS) kernel is not part of this build: pages run in
 * the system WebView, which needs no preparation.
 */
public class TbsHelper {

    public static void init(Context context) {
        // nothing to load: com.bratetix.tbs.WebView is built on android.webkit.WebView
    }
}
