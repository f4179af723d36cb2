/*
 * Serializable type with no fields or methods; an instance holds no data.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class ServiceConnect implements Serializable {
}
