package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the lovers' values changed.
 */
public class MarryLoverValueData {
}
