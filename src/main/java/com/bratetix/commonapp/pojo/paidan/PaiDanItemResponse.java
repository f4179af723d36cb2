package com.bratetix.commonapp.pojo.paidan;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class PaiDanItemResponse extends ResponseResult implements Serializable {
    public OrderInfo data;
}
