/*
 * Serializable holder of NewVipPayChannel entries and two android type strings, with no
 * ResponseResult base.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewVipListData implements Serializable {
    public ArrayList<NewVipPayChannel> channel;
    public String androidwxtype;
    public String androidalitype;
}
