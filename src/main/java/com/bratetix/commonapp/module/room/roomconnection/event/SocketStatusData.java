package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * Signals a change of the room websocket's state.
 */
public class SocketStatusData {
}
