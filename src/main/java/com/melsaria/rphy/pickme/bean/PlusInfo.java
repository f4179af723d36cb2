/*
 * Serializable entry with integer coin, level and pay type fields, two double amounts, a product
 * id and a select flag.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class PlusInfo implements Serializable {

    public int addCoins;
    public int level;
    public double money;
    public int coins;
    public String productId;
    public double chargeMoney;
    public int payType;
    public boolean select;
}
