package com.bratetix.commonapp.module.room.roomconnection;

/**
 * Runs every few seconds while a room socket is in use. A socket that received nothing for
 * SILENCE_TIMEOUT_MS is closed as overtime; after an unexpected close (connected is set together
 * with the reconnect time) the socket is opened again once RECONNECT_DELAY_MS have passed.
 * Nothing happens while suspended or while sending is off.
 */
public class RoomHeartbeat implements Runnable {
    public static final long SILENCE_TIMEOUT_MS = 60000L;
    public static final long RECONNECT_DELAY_MS = 3000L;

    private final RoomConnectionListener listener;
    private volatile boolean connected;
    private volatile boolean suspended;
    private volatile boolean sending;
    private volatile long lastActivity;
    private volatile long reconnectTime;

    public RoomHeartbeat(RoomConnectionListener listener) {
        this.listener = listener;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setReconnectTime(long reconnectTime) {
        this.reconnectTime = reconnectTime;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        listener.setLastTick(now);
        if (suspended) {
            return;
        }
        if (connected) {
            // Waiting to reconnect after an unexpected close.
            if (now - reconnectTime >= RECONNECT_DELAY_MS) {
                connected = false;
                listener.connect();
            }
            return;
        }
        if (sending && lastActivity > 0 && now - lastActivity > SILENCE_TIMEOUT_MS) {
            sending = false;
            listener.setSocketFlag(true);
            listener.stopConnectionBackground();
        }
    }
}
