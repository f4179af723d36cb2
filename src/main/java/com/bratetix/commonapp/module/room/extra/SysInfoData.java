package com.bratetix.commonapp.module.room.extra;

/**
 * A system message that has to be shown as a tip.
 */
public class SysInfoData {
    public String tip;
}
