package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the local user's chosen lover changed.
 */
public class MarrySelfLoveData {
}
