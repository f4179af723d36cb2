package com.bratetix.commonapp.module.room.extra;

/**
 * Asks the room screen to float one heart (a like).
 */
public class DianZanData {
}
