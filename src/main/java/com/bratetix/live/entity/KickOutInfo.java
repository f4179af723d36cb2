package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * The server closed the room connection. tag 1 means a noble-only room, 2 a barrage without
 * enough balance, 0 anything else.
 */
public class KickOutInfo implements Serializable {
    private String code;
    private String msg;
    private int tag;

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
