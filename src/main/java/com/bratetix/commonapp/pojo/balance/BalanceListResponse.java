package com.bratetix.commonapp.pojo.balance;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceListResponse extends ResponseResult implements Serializable {
    public ArrayList<BalanceItem> data;
    public String androidwxtype;
    public String androidalitype;
    public String channel;
    public String androidhwtype;
}
