package com.bratetix.commonapp.module.room.extra;

/**
 * Posted once the anchor-pause background bitmap has been decoded.
 */
public class AnchorPauseBitmapData {
}
