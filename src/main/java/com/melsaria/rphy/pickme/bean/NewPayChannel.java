/*
 * Serializable entry with paytype, balance and extra strings, a NewBanlanceItem list and a
 * selection flag.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;
import java.util.List;

public class NewPayChannel implements Serializable {

    public String paytype;
    public String balance;
    public String extra;
    public List<NewBanlanceItem> data;

    public boolean selected;

}
