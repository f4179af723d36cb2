package com.bratetix.commonapp.pojo.music;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicListResponse extends ResponseResult implements Serializable {
    public ArrayList<MusicItem> data;
}
