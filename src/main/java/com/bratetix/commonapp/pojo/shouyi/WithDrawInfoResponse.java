package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class WithDrawInfoResponse extends ResponseResult implements Serializable {
}
