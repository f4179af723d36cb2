package com.bratetix.commonapp.module.identy;

import java.io.Serializable;

/**
 * Result of an identity verification: isAli for the face check, else the submitted data; success
 * when the face check passed. hashCode is the asking screen's.
 */
public class IdentityStatusData implements Serializable {
    public int hashCode;
    public boolean isAli;
    public boolean success;
    public boolean showProgress;
}
