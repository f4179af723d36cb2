package com.bratetix.commonapp.widget.activity.pay;

/**
 * Pay chooser input ("NORMALPAYINFO", PAYTYPE 7): a payment of a type named by the caller, e.g. from a web page.
 */
public class NormalPayInfo extends ChargePayInfo {
}
