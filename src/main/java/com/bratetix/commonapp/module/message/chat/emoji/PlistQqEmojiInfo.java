package com.bratetix.commonapp.module.message.chat.emoji;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.ListUtil;

/**
 * One emoji of the chat emoji board: emojiK is its name and emojiV the text put into a message (a
 * Unicode emoji). The board list and the text-to-name table are built from the table below and
 * kept in preferences; reading a cache that was never saved builds it again.
 */
public class PlistQqEmojiInfo implements Serializable {
    private static final String KEY_LIST = "EMOJILISTCACHE";
    private static final String KEY_HASH = "EMOJIHASHCACHE";

    private static final String[] NAMES = {
            "grin", "joy", "smile", "sweat_smile", "laughing", "wink",
            "blush", "yum", "heart_eyes", "kissing_heart", "smirk", "relieved",
            "unamused", "pensive", "confused", "disappointed", "cry", "sob",
            "angry", "rage", "scream", "flushed", "sleeping", "mask",
            "sunglasses", "thinking", "shushing", "rolling_eyes", "hugging", "pleading",
            "thumbsup", "thumbsdown", "ok_hand", "clap", "pray", "muscle",
            "wave", "v", "heart", "broken_heart", "sparkling_heart", "fire",
            "rose", "gift", "tada", "star", "sun", "moon"};
    private static final int[] CODES = {
            0x1F601, 0x1F602, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F60F, 0x1F60C,
            0x1F612, 0x1F614, 0x1F615, 0x1F61E, 0x1F622, 0x1F62D,
            0x1F620, 0x1F621, 0x1F631, 0x1F633, 0x1F634, 0x1F637,
            0x1F60E, 0x1F914, 0x1F92B, 0x1F644, 0x1F917, 0x1F97A,
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64F, 0x1F4AA,
            0x1F44B, 0x270C, 0x2764, 0x1F494, 0x1F496, 0x1F525,
            0x1F339, 0x1F381, 0x1F389, 0x2B50, 0x2600, 0x1F319};

    public String emojiK;
    public String emojiV;

    /**
     * Every emoji in board order.
     */
    public ArrayList<PlistQqEmojiInfo> getEmojiPlist(Context context) {
        ArrayList<PlistQqEmojiInfo> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            PlistQqEmojiInfo info = new PlistQqEmojiInfo();
            info.emojiK = NAMES[i];
            info.emojiV = new String(Character.toChars(CODES[i]));
            list.add(info);
        }
        return list;
    }

    /**
     * Emoji text to name, for finding emojis in a message.
     */
    public HashMap<String, String> getEmojiPlistHash(Context context) {
        HashMap<String, String> hash = new HashMap<>();
        for (PlistQqEmojiInfo info : getEmojiPlist(context)) {
            hash.put(info.emojiV, info.emojiK);
        }
        return hash;
    }

    public void saveEmojiListCache(ArrayList<PlistQqEmojiInfo> list, Context context) {
        CacheStore.write(context, KEY_LIST, list);
    }

    public void saveEmojiHashCache(HashMap<String, String> hash, Context context) {
        CacheStore.write(context, KEY_HASH, hash);
    }

    public ArrayList<PlistQqEmojiInfo> getEmojiListCache(Context context) {
        ArrayList<PlistQqEmojiInfo> list = CacheStore.read(context, KEY_LIST, new TypeToken<ArrayList<PlistQqEmojiInfo>>() {
        }.getType());
        if (ListUtil.isEmptyOrNull(list)) {
            list = getEmojiPlist(context);
        }
        return list;
    }

    public HashMap<String, String> getEmojiHashCache(Context context) {
        HashMap<String, String> hash = CacheStore.read(context, KEY_HASH, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (hash == null || hash.isEmpty()) {
            hash = getEmojiPlistHash(context);
        }
        return hash;
    }
}
