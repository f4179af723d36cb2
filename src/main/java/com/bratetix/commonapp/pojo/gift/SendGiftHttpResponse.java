package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class SendGiftHttpResponse extends ResponseResult implements Serializable {
    public String balance;
    public String giftid;
}
