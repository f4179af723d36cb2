package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the wedding MVP changed.
 */
public class MarryMvpData {
}
