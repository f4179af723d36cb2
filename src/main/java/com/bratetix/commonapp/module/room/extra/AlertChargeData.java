package com.bratetix.commonapp.module.room.extra;

/**
 * A server alert asking the caller to top up, shown as a charge tip.
 */
public class AlertChargeData {
    public String tip;
}
