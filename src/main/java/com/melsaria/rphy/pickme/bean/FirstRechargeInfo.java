/*
 * Serializable entry holding an integer value plus icon and name strings.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class FirstRechargeInfo implements Serializable {

    public int value;
    public String icon;
    public String name;
}
