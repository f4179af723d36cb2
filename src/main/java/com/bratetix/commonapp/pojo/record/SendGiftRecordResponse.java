package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SendGiftRecordResponse extends ResponseResult implements Serializable {
    public ArrayList<SendRecordItem> items;
    public String bullet_count;
}
