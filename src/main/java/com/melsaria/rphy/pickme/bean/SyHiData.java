/*
 * Empty serializable class declaring no fields, methods or constructors.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class SyHiData implements Serializable {

}
