package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class XingTanDesResponse extends ResponseResult implements Serializable {
    public String info;
}
