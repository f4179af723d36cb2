package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

/**
 * Minutes left in a paid 1v1 call, and the number of minutes below which the user is warned.
 */
public class OtoCheckTimeResponse extends ResponseResult implements Serializable {
    public String time;
    public String remind_time;

    public long getLeftTimeM() {
        return toLong(time);
    }

    public boolean needTip() {
        long left = getLeftTimeM();
        return left > 0 && left <= toLong(remind_time);
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
