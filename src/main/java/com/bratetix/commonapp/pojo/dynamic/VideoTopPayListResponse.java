package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTopPayListResponse extends ResponseResult implements Serializable {
    public ArrayList<VideoTopPayItem> data;
    public String androidalitype;
    public String androidwxtype;
}
