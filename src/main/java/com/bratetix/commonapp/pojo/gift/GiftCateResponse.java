package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftCateResponse extends ResponseResult implements Serializable {
    public ArrayList<GiftCateItem> data;
}
