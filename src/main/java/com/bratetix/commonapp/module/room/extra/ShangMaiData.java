package com.bratetix.commonapp.module.room.extra;

/**
 * Signals that a user went on a mic seat; isSelf is true when it is the local user.
 */
public class ShangMaiData {
    public boolean isSelf;
}
