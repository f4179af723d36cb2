package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Time left in a paid 1v1 call, in seconds, and the time below which the user is warned.
 */
public class OTOTimeTipInfo implements Serializable {
    public String timeS;
    public String tipTimeS;

    public long getTimeS() {
        return toLong(timeS);
    }

    public boolean needTip() {
        long time = getTimeS();
        return time > 0 && time <= toLong(tipTimeS);
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
