package com.bratetix.commonapp.module.shop.fragment.vip.buy;

/**
 * Posted by VipPresenter when the server has accepted a VIP purchase.
 */
public class VipBuyResult {

}
