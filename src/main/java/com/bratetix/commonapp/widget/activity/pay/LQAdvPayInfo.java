package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("LQADVPAYINFO", PAYTYPE 4): an advert bought for an anchor.
 */
public class LQAdvPayInfo extends ChargePayInfo {
    public String lqadvid;
    public String zhuboid;
}
