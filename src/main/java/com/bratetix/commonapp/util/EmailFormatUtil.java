package com.bratetix.commonapp.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Email checks for contact fields and nicknames.
 */
public class EmailFormatUtil {
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\d{7,}");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A nickname must not be empty and must not carry an email address or a phone number; when
     * it does, a toast says so.
     */
    public static boolean isValidFormat(Context context, String nick) {
        if (nick == null || nick.trim().isEmpty()) {
            Toast.makeText(context, "Please enter a nickname", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EMAIL.matcher(nick).find() || PHONE.matcher(nick).find()) {
            Toast.makeText(context, "A nickname can't contain an email address or phone number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
