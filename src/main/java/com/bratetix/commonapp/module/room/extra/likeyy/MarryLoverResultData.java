package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the lovers' result arrived; it is kept on the mic controller.
 */
public class MarryLoverResultData {
}
