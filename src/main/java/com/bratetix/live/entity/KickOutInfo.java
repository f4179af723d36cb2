package com.bratetix.live.entity;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class KickOutInfo extends ResponseResult implements Serializable {
    private int tag;
    private String msg;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
