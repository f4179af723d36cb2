package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class UpLoadFileResponse extends ResponseResult implements Serializable {
    public String url;
    public String file;
    public String http_address;
}
