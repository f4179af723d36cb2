package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the 1v1 switch and its price after SwitchHelper set it (turned back when the
 * request failed).
 */
public class OneToOneData {
    public boolean isOn;
    public String price;
}
