package com.bratetix.commonapp.module.room.extra;

/**
 * A server alert about guard (shou hu) rights, shown as a tip.
 */
public class AlertShouHuData {
    public String tip;
}
