package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.graphics.Bitmap;

/**
 * The cover of the video being published, made off the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
