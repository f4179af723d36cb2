package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class VipListResponse extends ResponseResult implements Serializable {
    public String androidalitype;
    public String androidwxtype;
    public String data;
    public String channel;
    public String type;
}
