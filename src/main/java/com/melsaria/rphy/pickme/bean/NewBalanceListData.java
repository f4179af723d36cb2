/*
 * Serializable holder of NewPayChannel entries and three android type strings, without
 * NewBalanceListResponse's ResponseResult base.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewBalanceListData implements Serializable {
    public ArrayList<NewPayChannel> channel;
    public String androidwxtype;
    public String androidalitype;
    public String androidhwtype;
}
