package com.bratetix.commonapp.pojo.music;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class MusicListResponse extends ResponseResult implements Serializable {
    public String data;
}
