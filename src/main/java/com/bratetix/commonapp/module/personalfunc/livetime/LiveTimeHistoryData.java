package com.bratetix.commonapp.module.personalfunc.livetime;

import java.io.Serializable;

/**
 * Live time in seconds over the chosen period.
 */
public class LiveTimeHistoryData implements Serializable {
    public long time;
}
