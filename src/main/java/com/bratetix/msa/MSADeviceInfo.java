package com.bratetix.msa;

/**
 * The device identifiers reported by the MSA SDK: OAID (open), VAID (vendor) and AAID
 * (application).
 */
public class MSADeviceInfo {
    public String OAID;
    public String VAID;
    public String AAID;
}
