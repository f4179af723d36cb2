package com.bratetix.commonapp.module.room.extra.audio.userview.control;

/**
 * Signals that the audio room's voice type (seat layout) changed.
 */
public class RoomVoiceTypeChangeData {
}
