package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeListResponse extends ResponseResult implements Serializable {
    public String number;
    public ArrayList<LikeItem> likepeople;
}
