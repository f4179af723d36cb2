package com.bratetix.commonapp.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings (yyyy-MM-dd, local time) and small time texts.
 */
public class DateUtil2 {
    private static final String DAY = "yyyy-MM-dd";

    public static String today() {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date());
    }

    /**
     * The day of a date text that starts with yyyy-MM-dd; other text is returned as it is.
     */
    public static String formatDay(String date) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
            return format.format(format.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from an hour up.
     */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The language of the context's locale, such as "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
