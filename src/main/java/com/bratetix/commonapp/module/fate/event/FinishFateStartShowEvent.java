/*
 * Event with one boolean flag, isStartOto, which is set by whoever posts it.
 */
package com.bratetix.commonapp.module.fate.event;

import java.io.Serializable;

public class FinishFateStartShowEvent implements Serializable {
    public boolean isStartOto;//是否是因为otogether
}
