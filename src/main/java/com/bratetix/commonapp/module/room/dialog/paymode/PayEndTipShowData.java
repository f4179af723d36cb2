package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * Asks the viewer screen to show that the pay mode ended.
 */
public class PayEndTipShowData {
}
