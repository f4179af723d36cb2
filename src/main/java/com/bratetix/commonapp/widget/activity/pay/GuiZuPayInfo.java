package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("GUIZUPAYINFO", PAYTYPE 0): the noble rank bought.
 */
public class GuiZuPayInfo extends ChargePayInfo {
    public String guizuid;
}
