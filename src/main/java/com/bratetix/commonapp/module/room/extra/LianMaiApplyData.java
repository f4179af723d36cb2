package com.bratetix.commonapp.module.room.extra;

/**
 * Asks the viewer screen to show the anchor's lian mai request.
 */
public class LianMaiApplyData {
}
