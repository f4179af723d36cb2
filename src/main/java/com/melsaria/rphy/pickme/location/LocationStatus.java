/*
 * Empty serializable marker posted on EventBus as a status signal.
 */
package com.melsaria.rphy.pickme.location;

import java.io.Serializable;

public class LocationStatus implements Serializable{
}
