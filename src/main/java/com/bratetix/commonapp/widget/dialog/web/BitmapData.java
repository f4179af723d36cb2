package com.bratetix.commonapp.widget.dialog.web;

import android.graphics.Bitmap;

/**
 * The three decoded images of the home web tip, handed from the loader thread to the main thread
 * over the EventBus.
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
}
