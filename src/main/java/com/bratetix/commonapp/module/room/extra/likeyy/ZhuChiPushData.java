package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the host's push address was added.
 */
public class ZhuChiPushData {
}
