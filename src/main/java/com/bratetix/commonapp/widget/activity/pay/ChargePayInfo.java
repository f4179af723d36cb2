/*
 * Holds a charge's price and pay type plus one mode string per payment channel, and tells whether
 * each channel should be offered: a mode of "h5" or "sdk" turns it on, and anything else, null
 * included, turns it off. The hwpaytype channel is also on whenever HuaWeiHelper.enabled is set.
 */
package com.bratetix.commonapp.widget.activity.pay;

import com.bratetix.huawei.HuaWeiHelper;

import java.io.Serializable;

public class ChargePayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String hwpaytype;
    public String price;
    public String paytype;

    public boolean needAliPay() {
        if ("h5".equals(alipaytype)) {
            return true;
        }
        if ("sdk".equals(alipaytype)) {
            return true;
        }
        return false;
    }

    public boolean needWxPay() {
        if ("h5".equals(wxpaytype)) {
            return true;
        }
        if ("sdk".equals(wxpaytype)) {
            return true;
        }
        return false;
    }

    public boolean needHwPay() {
        if ("h5".equals(hwpaytype)) {
            return true;
        }
        if ("sdk".equals(hwpaytype)) {
            return true;
        }
        return HuaWeiHelper.enabled;
    }
}
