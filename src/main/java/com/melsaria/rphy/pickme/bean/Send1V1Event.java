/*
 * Serializable holder of five strings: name, avatar, from, to and usernumber.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class Send1V1Event implements Serializable {
    public String name;
    public String avatar;
    public String from;
    public String to;
    public String usernumber;
}
