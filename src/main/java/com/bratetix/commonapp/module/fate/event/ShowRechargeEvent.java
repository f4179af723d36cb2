/*
 * Event with no fields, so subscribers react to its type alone.
 */
package com.bratetix.commonapp.module.fate.event;

import java.io.Serializable;

public class ShowRechargeEvent implements Serializable {
}
