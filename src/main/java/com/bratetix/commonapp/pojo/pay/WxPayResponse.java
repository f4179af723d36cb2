package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Order for WeChat pay: the PayReq fields, or with originalId the mini program to pay in.
 */
public class WxPayResponse extends ResponseResult implements Serializable {
    public String appid;
    public String originalId;
    public String path;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageValue;
    public String sign;

    public boolean isProgramPay() {
        return !StringUtil.isEmptyOrNull(originalId);
    }
}
