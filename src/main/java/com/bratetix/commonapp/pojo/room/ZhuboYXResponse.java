package com.bratetix.commonapp.pojo.room;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhuboYXResponse extends ResponseResult implements Serializable {
    public ArrayList<YXItem> data;
}
