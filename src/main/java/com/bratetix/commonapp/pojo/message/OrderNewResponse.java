package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class OrderNewResponse extends ResponseResult implements Serializable {
    public String orderid;
    public long createtime;
    public String content;
}
