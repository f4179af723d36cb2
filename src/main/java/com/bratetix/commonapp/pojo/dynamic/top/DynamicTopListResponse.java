package com.bratetix.commonapp.pojo.dynamic.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class DynamicTopListResponse extends ResponseResult implements Serializable {
    public String data;
}
