package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the room's video cover changed.
 */
public class VideoCoverChangeData {
}
