package lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * True for null, "" and the text "null" that servers send for missing values.
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Formats a number with a DecimalFormat pattern, e.g. (3.14159, "0.0") gives "3.1", (5, "00") gives "05".
     */
    public static String formatDecimal(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * The last path segment of an address, without its query: "http://a/b/c.zip?x=1" gives "c.zip".
     */
    public static String splitFileName(String address) {
        if (address == null) {
            return "";
        }
        String s = address;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    public static boolean isURL(String str) {
        return !isEmptyOrNull(str) && URL_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * Joins the items with commas: [a, b] gives "a,b"; null or empty gives "".
     */
    public static String stringList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * Keeps only the digits: "¥1,200" gives "1200".
     */
    public static String stringFilterNumber(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^0-9]", "");
    }

    public static String encodeURL(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
