package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

public class GroupItem implements Serializable {
    public String group_id;
    public String name;
    public String image;
}
