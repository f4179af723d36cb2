package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("VIPPAYINFO", PAYTYPE 8): paytype holds the id of the VIP plan bought.
 */
public class VipPayInfo extends ChargePayInfo {
}
