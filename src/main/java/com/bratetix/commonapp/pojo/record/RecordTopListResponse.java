package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<RecordTopItem> data;
}
