package com.bratetix.commonapp.pojo.task;

import java.io.Serializable;

public class Task implements Serializable {
    public String status;
    public String id;
    public String name;
    public String btntxt;
}
