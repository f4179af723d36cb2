package com.bratetix.commonapp.pojo;

import java.io.Serializable;

public class StringResponse extends ResponseResult implements Serializable {
    public String data;
}
