package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The animated emoji (tags "em_svga_*") and dice faces (tags "sz_svga_*") bundled in the assets
 * folder emoji_svga, each as tag.svga with its last frame as tag.png.
 */
public class EmojiSvgaFactory {
    private static final String DIR = "emoji_svga";
    private static final String EMOJI = "em_svga_";
    private static final String SHAIZI = "sz_svga_";

    public static ArrayList<EmojiSvgaItem> getEmojiList(Resources resources) {
        return list(resources, EMOJI);
    }

    public static ArrayList<EmojiSvgaItem> getShaiZiItems(Resources resources) {
        return list(resources, SHAIZI);
    }

    /**
     * Null when the tag is not bundled.
     */
    public static EmojiSvgaItem getEmojiSvga(Resources resources, String tag) {
        return find(getEmojiList(resources), tag);
    }

    public static EmojiSvgaItem getShaiziSvga(Resources resources, String tag) {
        return find(getShaiZiItems(resources), tag);
    }

    private static ArrayList<EmojiSvgaItem> list(Resources resources, String prefix) {
        ArrayList<EmojiSvgaItem> items = new ArrayList<>();
        String[] files;
        try {
            files = resources.getAssets().list(DIR);
        } catch (IOException e) {
            return items;
        }
        if (files == null) {
            return items;
        }
        Arrays.sort(files);
        for (String file : files) {
            if (file.startsWith(prefix) && file.endsWith(".svga")) {
                EmojiSvgaItem item = new EmojiSvgaItem();
                item.tag = file.substring(0, file.length() - ".svga".length());
                item.svgaassetspath = DIR + "/" + file;
                item.pngassetspath = DIR + "/" + item.tag + ".png";
                items.add(item);
            }
        }
        return items;
    }

    private static EmojiSvgaItem find(ArrayList<EmojiSvgaItem> items, String tag) {
        for (EmojiSvgaItem item : items) {
            if (item.tag.equals(tag)) {
                return item;
            }
        }
        return null;
    }
}
