package com.bratetix.commonapp.module.room.extra;

/**
 * Posted once the anchor-leave background bitmap has been decoded.
 */
public class AnchorLeaveBitmapData {
}
