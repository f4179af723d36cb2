package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicListResponse extends ResponseResult implements Serializable {
    public ArrayList<DynamicItem> data;
    public String total_num;
}
