package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("FGPAYINFO", PAYTYPE 6): a paid gift for a user.
 */
public class FGPayInfo extends ChargePayInfo {
    public String giftid;
    public String userid;
}
