package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class OtoInfoResponse extends ResponseResult implements Serializable {
    public String money;
    public String voice_money;
}
