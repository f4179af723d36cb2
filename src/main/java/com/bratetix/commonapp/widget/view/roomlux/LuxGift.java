package com.bratetix.commonapp.widget.view.roomlux;

import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;

import java.io.File;
import java.util.ArrayList;

/**
 * A queued luxury gift animation. Exactly one of flajson, plist, svga (file paths) or imgspath (a
 * drawn path of giftimg) is set; mp3 is an optional sound file.
 */
public class LuxGift {
    public String giftid;
    public String flajson;
    public String plist;
    public String svga;
    public String mp3;
    public int repeat;
    public float scale = 1;
    public ArrayList<ImagePathFix> imgspath;
    public String giftimg;

    /**
     * True when there is something to play: a path with points, or an animation file on disk.
     */
    public boolean isReady() {
        if (imgspath != null && imgspath.size() > 0) {
            return true;
        }
        String file = flajson != null ? flajson : (plist != null ? plist : svga);
        return file != null && new File(file).exists();
    }
}
