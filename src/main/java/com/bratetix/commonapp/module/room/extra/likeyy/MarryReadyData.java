package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the wedding is warming up.
 */
public class MarryReadyData {
}
