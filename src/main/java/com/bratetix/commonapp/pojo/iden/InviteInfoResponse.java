package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class InviteInfoResponse extends ResponseResult implements Serializable {
    public InviteInfo data;
}
