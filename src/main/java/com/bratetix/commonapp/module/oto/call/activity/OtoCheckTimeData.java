package com.bratetix.commonapp.module.oto.call.activity;

import com.bratetix.commonapp.pojo.oto.OtoCheckTimeResponse;

/**
 * The time left in a 1v1 call, for the call screen tagged hashCode.
 */
public class OtoCheckTimeData {
    public int hashCode;
    public OtoCheckTimeResponse data;
}
