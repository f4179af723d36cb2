/*
 * Event with no fields, so the act of posting it is the whole signal.
 */
package com.bratetix.commonapp.module.fate.event;

import java.io.Serializable;

public class MatchSuccessEvent implements Serializable {

}
