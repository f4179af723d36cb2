package com.bratetix.commonapp.module.room.controller;

import org.greenrobot.eventbus.EventBus;

/**
 * Sent by RoomService to the activity that started it (matched by hashCode). Status 0 means the
 * service is ready; resumed tells that it already held a room (back from the floating window).
 * Status 1 means the service is being destroyed.
 */
public class RoomServiceStatus {
    public static final int STATUS_READY = 0;
    public static final int STATUS_DESTROYED = 1;

    public int status;
    public int hashCode;
    public boolean resumed;

    public static void postStartCommand(boolean resumed, int hashCode) {
        RoomServiceStatus s = new RoomServiceStatus();
        s.status = STATUS_READY;
        s.resumed = resumed;
        s.hashCode = hashCode;
        EventBus.getDefault().post(s);
    }

    public static void postDestory(int hashCode) {
        RoomServiceStatus s = new RoomServiceStatus();
        s.status = STATUS_DESTROYED;
        s.hashCode = hashCode;
        EventBus.getDefault().post(s);
    }
}
