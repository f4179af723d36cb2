package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * Asks the anchor screen to push its stream again; canShowClose tells whether the close button
 * may be shown meanwhile.
 */
public class RepushStatusData {
    public boolean canShowClose;
}
