package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the entering rooms unseen switch after SwitchHelper set it (turned back when the
 * request failed).
 */
public class WelcomeHideData {
    public boolean isOn;
}
