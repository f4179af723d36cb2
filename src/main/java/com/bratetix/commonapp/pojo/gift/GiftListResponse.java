package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftListResponse extends ResponseResult implements Serializable {
    public ArrayList<Gift> data;
}
