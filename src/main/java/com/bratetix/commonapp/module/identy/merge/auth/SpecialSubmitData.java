package com.bratetix.commonapp.module.identy.merge.auth;

import java.io.Serializable;

/**
 * Posted when a verification item (profile, contact) was sent; hashCode is the sending screen's.
 */
public class SpecialSubmitData implements Serializable {
    public int hashCode;
}
