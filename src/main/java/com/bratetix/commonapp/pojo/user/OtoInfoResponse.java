package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

/**
 * An anchor's 1v1 prices per minute (video and voice) and state, as in LiveItem: oto_status "0"
 * is free, onetoone_open "0" is off line.
 */
public class OtoInfoResponse extends ResponseResult implements Serializable {
    public String money;
    public String voice_money;
    public String oto_status;
    public String onetoone_open;

    public boolean isOtoFree() {
        return "0".equals(oto_status);
    }

    public boolean isOtoOffLine() {
        return "0".equals(onetoone_open);
    }
}
