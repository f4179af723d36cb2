package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

/**
 * Posted when a dynamic was published; hashCode is the publishing screen's, set on the helper.
 */
public class AddDynamicData implements Serializable {
    public int hashCode;
}
