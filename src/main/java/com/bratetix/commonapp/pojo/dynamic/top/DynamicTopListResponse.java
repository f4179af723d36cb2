package com.bratetix.commonapp.pojo.dynamic.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<DynamicTopItem> data;
}
