/*
 * Serializable entry shaped like NewPayChannel, except its data list holds Vip objects instead of
 * NewBanlanceItem entries.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.shop.vip.Vip;

import java.io.Serializable;
import java.util.List;

public class NewVipPayChannel implements Serializable {

    public String paytype;
    public String balance;
    public String extra;
    public List<Vip> data;

    public boolean selected;

}
