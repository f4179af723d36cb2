package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RecOTOListResponse extends ResponseResult implements Serializable {
    public ArrayList<AnchorResponse> data;
}
