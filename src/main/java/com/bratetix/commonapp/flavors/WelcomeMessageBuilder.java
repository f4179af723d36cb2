/*
 * Builds a coloured welcome line for a room as prefix + source + rank badge + nickname, then the
 * ride text and car name when the car's gift name is non-empty, then the enter text. Each span's
 * start and end are sums of the lengths of the parts before it, so the string concatenation and
 * the span offsets must keep the same part order. The prefix gets no colour span, and an empty
 * source or badge gives a zero-length span.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.bratetix.commonapp.R;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.WelcomInfo;

import lib.util.StringUtil;

/**
 * 欢迎消息构建器
 */
public class WelcomeMessageBuilder {

    /**
     * 构建欢迎消息
     *
     * @param prefix 消息前缀
     * @param info 欢迎信息对象
     * @param resources 资源对象
     * @return 带颜色的欢迎消息文本
     */
    public static SpannableString buildWelcomeMessage(String prefix, WelcomInfo info, Resources resources) {
        // top stays "" unless topInfo.top is exactly "1", "2" or "3". For those values it becomes
        // the matching badge text followed by a half space. A null topInfo or any other value adds
        // no badge.
        String top = "";
        TopInfo topInfo = info.getTopinfo();
        if (topInfo != null) {
            if ("1".equals(topInfo.top)) {
                top = "榜一" + resources.getString(R.string.txt_halfspace_exact);
            } else if ("2".equals(topInfo.top)) {
                top = "榜二" + resources.getString(R.string.txt_halfspace_exact);
            } else if ("3".equals(topInfo.top)) {
                top = "榜三" + resources.getString(R.string.txt_halfspace_exact);
            }
        }

        // getUserinfo() and getCar() are dereferenced with no null check, so info must carry both.
        // name must be non-null because name.length() feeds every later offset.
        String name = info.getUserinfo().getNickname();
        String carname = info.getCar().getGiftname();
        String sourceStr = info.source;
        // A non-empty source gets a trailing half space; a null or empty source becomes "". This
        // keeps "null" out of the text and keeps sourceStr.length() valid.
        if (StringUtil.isEmptyOrNull(sourceStr)) {
            sourceStr = "";
        } else {
            sourceStr = sourceStr + resources.getString(R.string.txt_halfspace_exact);
        }

        if (StringUtil.isEmptyOrNull(carname)) {

            // The enter text is led by a half space, and that space falls inside the enter span's
            // colour.
            String enter = resources.getString(R.string.txt_halfspace_exact)
                    + resources.getString(R.string.payroom_price_tip_enter);
            SpannableString spannableString = new SpannableString(prefix + sourceStr + top + name + enter);
            // Worked offsets, taking the half-space string as one character: prefix "A:" (2),
            // source "" (0), badge of 2 characters plus the space (3), name "Bob" (3). The badge
            // spans 2..5 in room_message_5, the name 5..8 in room_message_2, and enter runs from 8
            // to the end in room_message_1. The text of a SpannableString cannot change, so the
            // SPAN_EXCLUSIVE_INCLUSIVE flag has no effect on later edits here.
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_5)), prefix.length() + sourceStr.length(), prefix.length() + sourceStr.length() + top.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_2)), prefix.length() + sourceStr.length() + top.length(), prefix.length() + sourceStr.length() + top.length() + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_1)), prefix.length() + sourceStr.length() + top.length() + name.length(), prefix.length() + sourceStr.length() + top.length() + name.length() + enter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return spannableString;
        } else {
            // ride has a half space on each side. Its span covers both spaces, so the car name's
            // room_message_3 span starts right after them.
            String ride = resources.getString(R.string.txt_halfspace_exact) + resources.getString(R.string.ride) + resources.getString(R.string.txt_halfspace_exact);
            String enter = resources.getString(R.string.txt_halfspace_exact)
                    + resources.getString(R.string.payroom_price_tip_enter);
            SpannableString spannableString = new SpannableString(prefix + sourceStr + top + name + ride + carname + enter);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_5)), prefix.length() + sourceStr.length(), prefix.length() + sourceStr.length() + top.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_2)), prefix.length() + sourceStr.length() + top.length(), prefix.length() + sourceStr.length() + top.length() + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Here the room_message_1 span covers only ride; the car name and enter get their own
            // spans next.
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_1)), prefix.length() + sourceStr.length() + top.length() + name.length(), prefix.length() + sourceStr.length() + top.length() + name.length() + ride.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_3)), prefix.length() + sourceStr.length() + top.length() + name.length() + ride.length(), prefix.length() + sourceStr.length() + top.length() + name.length() + ride.length() + carname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Enter is the last piece, so this span ends at the full text length.
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.room_message_1)), prefix.length() + sourceStr.length() + top.length() + name.length() + ride.length() + carname.length(), prefix.length() + sourceStr.length() + top.length() + name.length() + ride.length() + carname.length() + enter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return spannableString;
        }
    }
}
