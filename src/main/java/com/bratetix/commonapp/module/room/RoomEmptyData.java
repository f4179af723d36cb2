package com.bratetix.commonapp.module.room;

import android.content.Intent;

/**
 * Result of the on-mic check: an empty room opens the owner's profile (userintent), otherwise the
 * room itself (roomintent).
 */
public class RoomEmptyData {
    public String roomnumber;
    public Intent userintent;
    public Intent roomintent;
    public boolean isEmpty;
}
