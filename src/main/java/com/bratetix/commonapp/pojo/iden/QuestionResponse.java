package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionResponse extends ResponseResult implements Serializable {
    public ArrayList<QuestionItem> data;
}
