package com.bratetix.commonapp.module.room.viewer.audio;

/**
 * A panel of the audio room that RoomService shows and hides (RoomService.showPanel/hidePanel).
 */
public interface AudioRoomPanel {
    void show();

    void hide();
}
