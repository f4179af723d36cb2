/*
 * Serializable group holding an integer type and a list of PlusInfo entries.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlusBean implements Serializable {

    public int type;
    public ArrayList<PlusInfo> packInfoVOList;
}
