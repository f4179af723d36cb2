package com.bratetix.commonapp.module.room.extra;

/**
 * Posted once the video-closed cover bitmap has been decoded.
 */
public class VideoCloseBitmapData {
}
