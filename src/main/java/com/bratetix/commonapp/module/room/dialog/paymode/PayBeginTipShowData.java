package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * Asks the viewer screen to show that pay mode began; mode "2" is a periodic charge.
 */
public class PayBeginTipShowData {
    public String price;
    public String mode;
}
