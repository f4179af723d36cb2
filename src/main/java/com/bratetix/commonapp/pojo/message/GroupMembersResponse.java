package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class GroupMembersResponse extends ResponseResult implements Serializable {
    public String data;
    public String totalnum;
}
