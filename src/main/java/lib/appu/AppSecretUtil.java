package lib.appu;

import android.content.Context;

/**
 * The app's channel secret, from the manifest meta-data APP_SECRET ("" when absent).
 */
public class AppSecretUtil {

    public static String getSecret(Context context) {
        return AppMeta.get(context, "APP_SECRET");
    }
}
