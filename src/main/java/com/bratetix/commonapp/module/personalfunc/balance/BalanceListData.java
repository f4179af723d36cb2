package com.bratetix.commonapp.module.personalfunc.balance;

import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The coin packages to buy, the pay channels and the pay types of each platform.
 */
public class BalanceListData implements Serializable {
    public ArrayList<BalanceItem> list;
    public ArrayList<PayChannel> channel;
    public String androidwxtype;
    public String androidalitype;
    public String androidhwtype;
}
