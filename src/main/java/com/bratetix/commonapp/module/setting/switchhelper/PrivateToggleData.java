package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the privacy switch after SwitchHelper set it (turned back when the request failed).
 */
public class PrivateToggleData {
    public boolean isOn;
}
