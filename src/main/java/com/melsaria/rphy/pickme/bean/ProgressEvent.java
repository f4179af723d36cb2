/*
 * Serializable holder of one integer progress value, stored in the progree field.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class ProgressEvent implements Serializable {

    public int progree;
}
