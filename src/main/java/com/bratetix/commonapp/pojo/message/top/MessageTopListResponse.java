package com.bratetix.commonapp.pojo.message.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class MessageTopListResponse extends ResponseResult implements Serializable {
    public String data;
}
