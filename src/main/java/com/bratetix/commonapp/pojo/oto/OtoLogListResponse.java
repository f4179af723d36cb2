package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class OtoLogListResponse extends ResponseResult implements Serializable {
    public String data;
}
