package com.bratetix.commonapp.module.message.chat.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.util.HashMap;

/**
 * Shows the emojis of a chat text larger than the text around them.
 */
public class EmojiSpanUtil {

    /**
     * Sets a size span of size px on every occurrence in text of an emoji from emojiInfos (emoji
     * text to name). Returns the spannable, or null when the text holds no emoji.
     */
    public static Spannable buildSpannable(Context context, SpannableString spannable, String text, int size, HashMap<String, String> emojiInfos) {
        if (text == null || emojiInfos == null) {
            return null;
        }
        boolean found = false;
        for (String emoji : emojiInfos.keySet()) {
            if (emoji == null || emoji.isEmpty()) {
                continue;
            }
            int start = text.indexOf(emoji);
            while (start >= 0) {
                spannable.setSpan(new AbsoluteSizeSpan(size), start, start + emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
                start = text.indexOf(emoji, start + emoji.length());
            }
        }
        return found ? spannable : null;
    }
}
