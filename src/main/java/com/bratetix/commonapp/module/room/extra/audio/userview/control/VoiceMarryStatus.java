package com.bratetix.commonapp.module.room.extra.audio.userview.control;

/**
 * Stage change of the wedding view. canShowWait is true while the wedding is idle, when the
 * waiting list may be shown.
 */
public class VoiceMarryStatus {
    public boolean canShowWait;
}
