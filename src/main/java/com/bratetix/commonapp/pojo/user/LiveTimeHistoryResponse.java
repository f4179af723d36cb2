package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class LiveTimeHistoryResponse extends ResponseResult implements Serializable {
    public LiveTimeItem data;
}
