package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class OtoCheckTimeResponse extends ResponseResult implements Serializable {
    private String leftTimeM;

    public String getLeftTimeM() {
        return leftTimeM;
    }
}
