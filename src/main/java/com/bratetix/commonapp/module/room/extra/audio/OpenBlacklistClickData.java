package com.bratetix.commonapp.module.room.extra.audio;

/**
 * The user asked for the room's black list.
 */
public class OpenBlacklistClickData {
}
