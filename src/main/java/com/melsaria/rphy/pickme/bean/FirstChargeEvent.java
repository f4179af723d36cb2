/*
 * Empty serializable type; an instance carries no data beyond its class.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class FirstChargeEvent implements Serializable {
}
