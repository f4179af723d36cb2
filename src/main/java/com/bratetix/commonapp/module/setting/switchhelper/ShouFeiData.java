package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The charge mode and price sent by SwitchHelper; success tells whether the server took them.
 */
public class ShouFeiData {
    public String mode;
    public String price;
    public boolean success;
}
