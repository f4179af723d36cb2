package com.bratetix.commonapp.pojo.home.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<HomeTopItem> data;
}
