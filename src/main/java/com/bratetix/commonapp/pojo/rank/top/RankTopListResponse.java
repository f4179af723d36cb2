package com.bratetix.commonapp.pojo.rank.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class RankTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<RankTopItem> data;
}
