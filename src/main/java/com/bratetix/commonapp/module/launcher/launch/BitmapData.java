package com.bratetix.commonapp.module.launcher.launch;

import android.graphics.Bitmap;

/**
 * A background picture decoded off the main thread; bitmap is null when it could not be decoded.
 */
public class BitmapData {
    public Bitmap bitmap;
}
