package com.bratetix.commonapp.module.setting.switchhelper;

/**
 * The state of the showing in the total rank switch after SwitchHelper set it (turned back when
 * the request failed).
 */
public class RankTotalToggleData {
    public boolean isOn;
}
