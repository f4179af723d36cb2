package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveListResponse extends ResponseResult implements Serializable {
    public ArrayList<LiveItem> data;
}
