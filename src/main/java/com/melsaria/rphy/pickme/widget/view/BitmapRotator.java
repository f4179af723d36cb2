package com.melsaria.rphy.pickme.widget.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.Arrays;

/**
 * Turns pictures taken by the camera.
 */
public class BitmapRotator {

    /**
     * Clears the bytes of a picture that has been decoded, so that no copy of the photo stays in
     * memory.
     */
    public static void recycleBytes(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    /**
     * A copy of bitmap turned by degrees (clockwise when positive); bitmap is left as it is.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
