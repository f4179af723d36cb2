package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.module.personalfunc.tuiguang.ShareRecordItem;
import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareDetailResponse extends ResponseResult implements Serializable {
    public ArrayList<ShareRecordItem> data;
}
