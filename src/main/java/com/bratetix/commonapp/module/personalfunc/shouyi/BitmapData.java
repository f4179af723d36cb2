package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.graphics.Bitmap;

/**
 * The two card backgrounds of the earnings pages, made off the main thread.
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
}
