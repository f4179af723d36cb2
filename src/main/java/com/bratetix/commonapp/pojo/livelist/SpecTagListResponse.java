package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class SpecTagListResponse extends ResponseResult implements Serializable {
    private String action;
    public String data;

    public String getAction() {
        return action;
    }
}
