package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the account protection switch after SwitchHelper set it (turned back when the
 * request failed).
 */
public class ProtectToggleData {
    public boolean isOn;
}
