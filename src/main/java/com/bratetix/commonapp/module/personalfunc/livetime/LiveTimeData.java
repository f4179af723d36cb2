package com.bratetix.commonapp.module.personalfunc.livetime;

import java.io.Serializable;

/**
 * Live time in seconds: time1 today, time2 in total.
 */
public class LiveTimeData implements Serializable {
    public long time1;
    public long time2;
}
