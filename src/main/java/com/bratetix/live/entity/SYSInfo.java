package com.bratetix.live.entity;

import java.io.Serializable;

public class SYSInfo implements Serializable {
    private String msg;
    private boolean needTip;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNeedTip(boolean needTip) {
        this.needTip = needTip;
    }

    public boolean isNeedTip() {
        return needTip;
    }
}
