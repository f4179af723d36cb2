package com.bratetix.commonapp.util;

import java.util.Locale;

/**
 * Short texts for counts: 1234 as "1.2K", 2500000 as "2.5M".
 */
public class StringFormatUtil {

    /**
     * Text that is not a number is returned as it is.
     */
    public static String formatCount(String count) {
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (Exception e) {
            return count == null ? "" : count;
        }
        if (n >= 999950) {
            return String.format(Locale.US, "%.1fM", n / 1000000f);
        } else if (n >= 1000) {
            return String.format(Locale.US, "%.1fK", n / 1000f);
        }
        return String.valueOf(n);
    }
}
