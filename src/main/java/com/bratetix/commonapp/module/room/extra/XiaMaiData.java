package com.bratetix.commonapp.module.room.extra;

/**
 * Signals that a user left a mic seat.
 */
public class XiaMaiData {
}
