package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the wedding round is over.
 */
public class MarryOverData {
}
