package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class VideoTopPayListResponse extends ResponseResult implements Serializable {
    public String data;
    public String androidalitype;
    public String androidwxtype;
}
