package com.bratetix.commonapp.module.personalfunc.balance;

import com.bratetix.commonapp.pojo.balance.BalanceItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The diamond packages to buy and the pay types of each platform.
 */
public class DiamondChargeListData implements Serializable {
    public ArrayList<BalanceItem> list;
    public String androidwxtype;
    public String androidalitype;
}
