package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class WithDrawResponse extends ResponseResult implements Serializable {
}
