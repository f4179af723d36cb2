package com.bratetix.commonapp.module.room.extra;

/**
 * Signals that the mic seat values changed.
 */
public class NotifyMicValueData {
}
