package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UpLoadMultiResponse extends ResponseResult implements Serializable {
    public ArrayList<String> file;
}
