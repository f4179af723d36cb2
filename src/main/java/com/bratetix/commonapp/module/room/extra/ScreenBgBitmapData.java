package com.bratetix.commonapp.module.room.extra;

/**
 * Posted once the screen background bitmap has been decoded.
 */
public class ScreenBgBitmapData {
}
