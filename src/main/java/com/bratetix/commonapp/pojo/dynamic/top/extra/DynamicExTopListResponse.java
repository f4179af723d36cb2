package com.bratetix.commonapp.pojo.dynamic.top.extra;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicExTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<DynamicExTopItem> data;
}
