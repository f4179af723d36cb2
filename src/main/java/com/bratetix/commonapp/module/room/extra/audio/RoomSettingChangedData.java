package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Signals that the room settings (title, intro, type, password) changed.
 */
public class RoomSettingChangedData {
}
