package com.bratetix.commonapp.pojo.tag;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TagResponse extends ResponseResult implements Serializable {
    public ArrayList<TagItem> data;
}
