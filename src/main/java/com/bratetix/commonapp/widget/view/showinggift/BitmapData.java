package com.bratetix.commonapp.widget.view.showinggift;

import android.graphics.Bitmap;

/**
 * A frame tick of the reward animation of a showing gift: the gift bitmap and whose gift it is.
 */
public class BitmapData {
    public Bitmap bitmap;
    public String userid;
    public String giftid;
}
