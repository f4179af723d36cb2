package lib.appu;

import android.content.Context;

/**
 * The install channel ("U") of the app. The channel is written into the manifest meta-data
 * APP_U of each channel build; "" when the build has none, and the caller then falls back to
 * its own default.
 */
public class AppUHelper {

    /**
     * key and secret identify the app to the channel service; the channel found in this build
     * does not depend on them.
     */
    public static String getU(Context context, String key, String secret) {
        return AppMeta.get(context, "APP_U");
    }
}
