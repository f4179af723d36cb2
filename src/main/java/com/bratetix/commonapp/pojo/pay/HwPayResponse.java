package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class HwPayResponse extends ResponseResult implements Serializable {
    public String productName;
    public String productDesc;
    public String appId;
    public String orderid;
    public String hwPayId;
    public String hwsign;
    public String hwprivate_key;
}
