package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * Asks the screen to show the pay room entry price tip.
 */
public class PayEntryTipShowData {
}
