package com.bratetix.commonapp.module.shop.fragment.vip;

import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;

import java.util.ArrayList;

/**
 * The VIP plans and pay channels; vips is null when the load failed.
 */
public class VipListData {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<Vip> vips;
    public ArrayList<PayChannel> channel;
    public ArrayList<VipType> viptypes;
}
