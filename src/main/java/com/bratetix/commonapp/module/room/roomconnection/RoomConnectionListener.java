package com.bratetix.commonapp.module.room.roomconnection;

/**
 * What RoomHeartbeat needs from the owner of the room websocket.
 */
public interface RoomConnectionListener {

    /** Opens the socket again (a new one, or a reconnect of the old one). */
    void connect();

    /** Closes the socket without the stop flag, so the close is handled as unexpected. */
    void stopConnectionBackground();

    /** With the flag set, the next unexpected close is reported as an overtime close. */
    void setSocketFlag(boolean flag);

    void setLastTick(long lastTick);
}
