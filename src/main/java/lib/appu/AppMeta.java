package lib.appu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the &lt;meta-data&gt; values of the application's manifest entry.
 */
final class AppMeta {

    private AppMeta() {
    }

    /**
     * The value under name as text, or "" when there is none.
     */
    static String get(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || meta.get(name) == null) {
                return "";
            }
            return String.valueOf(meta.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
