package com.bratetix.commonapp.module.qrcode;

import android.graphics.Bitmap;

/**
 * The two pictures of the QR code page; each is null until its loader has finished.
 */
public class CodeBitmapData {
    public Bitmap bitmap;
    public Bitmap bitmap1;
}
