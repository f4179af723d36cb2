package com.bratetix.commonapp.module.room.extra.audio;

/**
 * The user chose to leave the audio room from the share panel.
 */
public class ExitRoomClickData {
}
