package com.bratetix.commonapp.module.room.anchor.finish;

import android.graphics.Bitmap;

/**
 * Background bitmap decoded off the main thread and handed to the screen through EventBus.
 */
public class BitmapData {
    public Bitmap bitmap;
}
