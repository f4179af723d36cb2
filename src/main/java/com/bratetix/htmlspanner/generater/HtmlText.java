package com.bratetix.htmlspanner.generater;

import android.text.TextUtils;

/**
 * A piece of text for an HtmlString, in a colour ("#rrggbb"; none keeps the text colour).
 */
public class HtmlText {
    public String text;
    public String color;

    public void setColor(int color) {
        this.color = String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * The text as HTML, with its characters escaped.
     */
    @Override
    public String toString() {
        String escaped = TextUtils.htmlEncode(text == null ? "" : text);
        if (color == null || color.length() == 0) {
            return escaped;
        }
        return "<font color=\"" + color + "\">" + escaped + "</font>";
    }
}
