package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.io.Serializable;
import java.util.ArrayList;

public class VipListResponse extends ResponseResult implements Serializable {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<Vip> data;
    public ArrayList<PayChannel> channel;
    public ArrayList<VipType> type;
}
