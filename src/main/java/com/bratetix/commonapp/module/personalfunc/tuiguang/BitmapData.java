package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.graphics.Bitmap;

/**
 * The background picture of the promotion page, made off the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
