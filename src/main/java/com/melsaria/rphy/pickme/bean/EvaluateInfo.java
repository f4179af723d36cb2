/*
 * Serializable pair of a content string and a boolean isselect flag.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class EvaluateInfo implements Serializable {
    public String content;
    public boolean isselect;
}
