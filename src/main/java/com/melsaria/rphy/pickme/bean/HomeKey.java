/*
 * Empty serializable type; only its class identity distinguishes an instance.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class HomeKey implements Serializable {
}
