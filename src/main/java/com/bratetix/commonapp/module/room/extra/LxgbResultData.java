package com.bratetix.commonapp.module.room.extra;

/**
 * State of the leave-ranking (offline list) switch after a change request.
 */
public class LxgbResultData {
    public boolean isLxgbOn;
}
