package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class GroupDetailResponse extends ResponseResult implements Serializable {
    public GroupInfo data;
}
