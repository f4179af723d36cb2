package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class WithDrawInfo2Response extends ResponseResult implements Serializable {
    public String can_draw;
    public String can_not_draw;
    public float JF_TIXIAN;
    public String tax_rate;
    public float XNB_TI_MAX;
    public float XNB_TI_MIN;
    public String count;
    public String remain;
}
