package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the wedding started.
 */
public class MarryStartData {
}
