package com.bratetix.commonapp.module.room.extra.lianmai;

/**
 * Posted once the lian mai overlay bitmaps have been decoded.
 */
public class LianMaiExtraBmData {
}
