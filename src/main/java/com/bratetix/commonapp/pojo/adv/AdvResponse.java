package com.bratetix.commonapp.pojo.adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvResponse extends ResponseResult implements Serializable {
    public String notice;
    public String noticeurl;
    public ArrayList<AdvItem> data;
}
