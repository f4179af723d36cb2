package com.bratetix.commonapp.pojo.rank.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class RankTopListResponse extends ResponseResult implements Serializable {
    public String data;
}
