package com.bratetix.commonapp.module.room.dialog.morefunction;

/**
 * One entry of the more-functions panel: id, name, icons for on (reson) and off (resno), state.
 */
public class RoomFunction {
    public int id;
    public String name;
    public int reson;
    public int resno;
    public boolean ison;

    public RoomFunction(int id) {
        this.id = id;
    }

}
