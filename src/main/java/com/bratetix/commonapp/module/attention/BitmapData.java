package com.bratetix.commonapp.module.attention;

import android.graphics.Bitmap;

/**
 * A background picture decoded off the main thread; bitmap is null when it could not be decoded.
 */
public class BitmapData {
    public Bitmap bitmap;
}
