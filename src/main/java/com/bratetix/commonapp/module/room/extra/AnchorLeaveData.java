package com.bratetix.commonapp.module.room.extra;

/**
 * Whether the anchor has left the room (true) or is back (false).
 */
public class AnchorLeaveData {
    public boolean isLeave;
}
