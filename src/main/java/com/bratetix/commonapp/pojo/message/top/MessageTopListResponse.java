package com.bratetix.commonapp.pojo.message.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageTopListResponse extends ResponseResult implements Serializable {
    public ArrayList<MessageTopItem> data;
}
