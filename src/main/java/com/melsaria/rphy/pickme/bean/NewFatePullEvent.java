/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class NewFatePullEvent implements Serializable {
}
