package com.bratetix.commonapp.module.room.pwdroom;

/**
 * The room found for a room password.
 */
public class RequestRoomData {
    public String roomnumber;
}
