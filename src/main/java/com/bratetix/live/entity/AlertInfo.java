package com.bratetix.live.entity;

import java.io.Serializable;

public class AlertInfo implements Serializable {
    private String msg;
    public int auth;
    public String userid;
    public String msg2;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
