package com.bratetix.commonapp.module.room.extra;

/**
 * Signals a change of the speaking volumes reported by RTC.
 */
public class RtcVolumeStatus {
}
