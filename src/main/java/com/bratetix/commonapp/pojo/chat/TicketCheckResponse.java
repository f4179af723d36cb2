package com.bratetix.commonapp.pojo.chat;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class TicketCheckResponse extends ResponseResult implements Serializable {
    public String roomnumber;
}
