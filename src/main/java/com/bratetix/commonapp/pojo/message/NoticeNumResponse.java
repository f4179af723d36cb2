package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class NoticeNumResponse extends ResponseResult implements Serializable {
    public String data;
}
