package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Posted once the audio room background bitmap has been decoded.
 */
public class AudioBgBitmapData {
}
