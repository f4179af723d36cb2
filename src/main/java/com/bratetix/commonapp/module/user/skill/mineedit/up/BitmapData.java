package com.bratetix.commonapp.module.user.skill.mineedit.up;

import android.graphics.Bitmap;

/**
 * The cover picture of the skill being edited, made off the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
