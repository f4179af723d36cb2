package com.bratetix.commonapp.module.room.extra;

/**
 * Signals that the users on the mic seats changed.
 */
public class NotifyMicUserData {
}
