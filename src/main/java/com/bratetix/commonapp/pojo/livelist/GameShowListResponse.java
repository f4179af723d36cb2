package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GameShowListResponse extends ResponseResult implements Serializable {
    public ArrayList<GameShowListCate> data;
}
