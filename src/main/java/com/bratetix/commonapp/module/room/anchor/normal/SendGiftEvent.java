package com.bratetix.commonapp.module.room.anchor.normal;

/**
 * A scrolling gift text to be shown in the room.
 */
public class SendGiftEvent {
    public String txt;
}
