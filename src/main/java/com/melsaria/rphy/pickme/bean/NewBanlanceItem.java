/*
 * Serializable item listed in NewPayChannel.data, with a selection flag, an integer coin type and
 * six string fields.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class NewBanlanceItem implements Serializable {

    public boolean selected;
    public String balance;
    public String balanceget;
    public String savePercent;
    public String CrossOutBalance;
    public String showbalance;
    public int coinType;
    public String balancedes;
}
