package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the wedding ended; the result is kept on the mic controller.
 */
public class MarryEndData {
}
