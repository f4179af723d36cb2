package lib.util;

public class Base64 {

    /**
     * URL-safe Base64 on one line ('-' and '_' instead of '+' and '/'), so the text can serve as
     * a file name.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes standard or URL-safe Base64; line breaks are ignored.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        int flags = (str.indexOf('-') >= 0 || str.indexOf('_') >= 0) ? android.util.Base64.URL_SAFE : android.util.Base64.DEFAULT;
        return android.util.Base64.decode(str, flags);
    }
}
