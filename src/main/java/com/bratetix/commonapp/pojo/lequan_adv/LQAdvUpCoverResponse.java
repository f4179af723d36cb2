package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class LQAdvUpCoverResponse extends ResponseResult implements Serializable {
    public String cover;
}
