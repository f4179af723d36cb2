package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveTimeResponse extends ResponseResult implements Serializable {
    public ArrayList<LiveTimeItem> data;
}
