package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the push notifications switch after SwitchHelper set it (turned back when the
 * request failed).
 */
public class PushToggleData {
    public boolean isOn;
}
