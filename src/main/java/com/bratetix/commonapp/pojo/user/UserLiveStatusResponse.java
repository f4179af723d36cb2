package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class UserLiveStatusResponse extends ResponseResult implements Serializable {
    public String roomnumber;
}
