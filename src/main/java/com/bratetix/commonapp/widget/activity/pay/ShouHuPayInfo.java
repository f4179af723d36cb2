package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("SHOUHUPAYINFO", PAYTYPE 1): a guard bought for an anchor.
 */
public class ShouHuPayInfo extends ChargePayInfo {
    public String shouhuid;
    public String shouhutype;
    public String zhuboid;
}
