package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class OtoTalkInfo extends ResponseResult implements Serializable {
    public String total_money;
    public String time;
}
