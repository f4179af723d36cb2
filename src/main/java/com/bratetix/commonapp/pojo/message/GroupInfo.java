package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    public String userid;
    public String name;
    public String announcement;
}
