package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Room settings confirmed by the anchor, to be sent to the room.
 */
public class ChangeRoomSettingData {
    public String showtitle;
    public String roomprofile;
    public String pwdstatus;
    public String cateid;
    public boolean roomtypechanged;
    public String roomtype;
}
