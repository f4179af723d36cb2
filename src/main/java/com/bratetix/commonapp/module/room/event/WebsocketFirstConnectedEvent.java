package com.bratetix.commonapp.module.room.event;

/**
 * Posted once per service when the room websocket first opens.
 */
public class WebsocketFirstConnectedEvent {
}
