package com.bratetix.commonapp.module.personalfunc.level;

import android.graphics.Bitmap;

/**
 * The pictures of the level page, made off the main thread: the background and the level detail.
 */
public class BitmapData {
    public Bitmap bitmap;
    public Bitmap leveldetailBM;
}
