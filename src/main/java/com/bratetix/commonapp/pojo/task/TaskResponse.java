package com.bratetix.commonapp.pojo.task;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskResponse extends ResponseResult implements Serializable {
    public ArrayList<Task> data;
}
