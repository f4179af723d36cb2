package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class UpLoadMultiResponse extends ResponseResult implements Serializable {
    public String file;
}
