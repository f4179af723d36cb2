package com.bratetix.commonapp.pojo.rpbauth;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class RpbVerifyResponse extends ResponseResult implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
