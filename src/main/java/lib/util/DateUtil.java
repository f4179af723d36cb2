package lib.util;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static long getCurrentMS() {
        return System.currentTimeMillis();
    }

    /**
     * Epoch milliseconds are the same in every zone, so this is the UTC time stamp.
     */
    public static long getCurrentUtcMS() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    /**
     * Midnight at the start of today, local time.
     */
    public static long getCurrentDayMS() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(getCurrentMS(), pattern);
    }

    /**
     * A time before the epoch's second day is an elapsed time that the callers shift by 16 hours,
     * the time base of a clock at UTC+8: it is formatted at UTC+8, so "HH:mm:ss" reads as the
     * elapsed time on any device.
     */
    public static String formatDate(long ms, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        if (ms >= 0 && ms < 2 * DAY) {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        }
        return sdf.format(new Date(ms));
    }

    /**
     * Parses a date text into milliseconds; text that does not match the pattern gives 0.
     */
    public static long formatDate(String date, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            sdf.setLenient(true);
            return sdf.parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Rewrites a date text from one pattern into another: ("2020-03-07 14:05:00",
     * "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd") gives "2020/03/07". Text that does not match gives "".
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            return formatDate(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date).getTime(), toPattern);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Adds amount to a Calendar field (Calendar.YEAR, Calendar.MONTH, ...) of a time.
     */
    public static long getDateOff(long ms, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    public static long getDateOff(String date, int field, int amount, String pattern) {
        return getDateOff(formatDate(date, pattern), field, amount);
    }

    public static boolean isSameDay(long ms1, long ms2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(ms1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(ms2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Day of the week of a date text, as Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
     */
    public static int getDayInWeek(String date, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(formatDate(date, pattern));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * How long ago a time was, for lists: "just now", "5 min ago", "3 hours ago", "2 days ago"
     * (up to 3 days), then the date in the given pattern.
     */
    public static String getFixedTime(Resources res, long ms, String pattern) {
        return getFixedTime(res, ms, pattern, 3);
    }

    /**
     * As above with "N days ago" up to maxDays days; a maxDays below 1 skips the days step.
     */
    public static String getFixedTime(Resources res, long ms, String pattern, int maxDays) {
        long diff = getCurrentMS() - ms;
        if (diff < 0) {
            return formatDate(ms, pattern);
        }
        if (diff < MINUTE) {
            return "just now";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + " min ago";
        }
        if (diff < DAY) {
            long h = diff / HOUR;
            return h + (h == 1 ? " hour ago" : " hours ago");
        }
        long days = diff / DAY;
        if (maxDays > 0 && days <= maxDays) {
            return days + (days == 1 ? " day ago" : " days ago");
        }
        return formatDate(ms, pattern);
    }

    /**
     * For a time stamp in seconds.
     */
    public static String getFixedTime(Resources res, long seconds) {
        return getFixedTime(res, seconds * 1000, "MM-dd HH:mm");
    }

    /**
     * A duration in milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03".
     */
    public static String formatDuring(Resources res, long ms) {
        int[] t = formatCountDownTime(ms);
        return String.format(Locale.US, "%02d:%02d:%02d", t[0], t[1], t[2]);
    }

    /**
     * Splits a duration in milliseconds into {hours, minutes, seconds}.
     */
    public static int[] formatCountDownTime(long ms) {
        long s = Math.max(0, ms) / 1000;
        return new int[]{(int) (s / 3600), (int) (s % 3600 / 60), (int) (s % 60)};
    }

    /**
     * A duration in seconds written with a pattern made of HH, mm and ss, e.g. (3723, "HH:mm:ss")
     * gives "01:02:03".
     */
    public static String formatCountDownTimeS(long seconds, String pattern) {
        int[] t = formatCountDownTime(seconds * 1000);
        return pattern.replace("HH", String.format(Locale.US, "%02d", t[0]))
                .replace("mm", String.format(Locale.US, "%02d", t[1]))
                .replace("ss", String.format(Locale.US, "%02d", t[2]));
    }
}
