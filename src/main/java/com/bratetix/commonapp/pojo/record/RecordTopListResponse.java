package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class RecordTopListResponse extends ResponseResult implements Serializable {
    public String data;
}
