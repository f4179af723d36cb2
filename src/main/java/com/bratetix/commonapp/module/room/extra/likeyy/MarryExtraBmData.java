package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted once the wedding overlay bitmaps have been decoded.
 */
public class MarryExtraBmData {
}
