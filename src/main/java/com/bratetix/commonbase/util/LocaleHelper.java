/*
 * Builds a Context whose resources use English, simplified Chinese or Indonesian, and changes the
 * process-wide default Locale to match.
 */
package com.bratetix.commonbase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    public static final String LANG_ENGLISH = "en";
    public static final String LANG_CHINESE = "zh";
    public static final String LANG_INDONESIAN = "id";

    public static Context applyLocale(Context base, String language) {
        Resources res = base.getResources();
        Configuration config = res.getConfiguration();
        // language must not be null, since a switch on a null String throws NullPointerException.
        // Any other code, such as fr, falls to English, and the position of the default label does
        // not stop id from matching.
        switch (language) {
            case LANG_CHINESE:
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
                break;
            case LANG_ENGLISH:
                config.setLocale(Locale.ENGLISH);
                Locale.setDefault(Locale.ENGLISH);
                break;
            default:
                config.setLocale(Locale.ENGLISH);
                Locale.setDefault(Locale.ENGLISH);
                break;
            case LANG_INDONESIAN:
                config.setLocale(new Locale(LANG_INDONESIAN));
                Locale.setDefault(new Locale(LANG_INDONESIAN));
                break;
        }
        // Callers must use the returned context to get the new locale's resources.
        return base.createConfigurationContext(config);
    }
}
