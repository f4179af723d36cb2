package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecTagListResponse extends ResponseResult implements Serializable {
    private String action;
    public ArrayList<SpecTagItem> data;

    public String getAction() {
        return action;
    }
}
