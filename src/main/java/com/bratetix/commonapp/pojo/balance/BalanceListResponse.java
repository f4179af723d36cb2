package com.bratetix.commonapp.pojo.balance;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceListResponse extends ResponseResult implements Serializable {
    public ArrayList<BalanceItem> data;
    public String androidwxtype;
    public String androidalitype;
    public ArrayList<PayChannel> channel;
    public String androidhwtype;
}
