package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class WxPayResponse extends ResponseResult implements Serializable {
    public String appid;
    public String originalId;
    public String path;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
