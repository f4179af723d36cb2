package com.bratetix.commonapp.module.room.event;

/**
 * Posted when the room websocket stayed silent past its timeout and was closed.
 */
public class WebsocketOvertimeEvent {
}
