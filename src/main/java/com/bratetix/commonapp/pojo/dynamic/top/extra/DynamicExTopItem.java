package com.bratetix.commonapp.pojo.dynamic.top.extra;

import java.io.Serializable;

public class DynamicExTopItem implements Serializable {
    public String name;
    public String type;
    public String defaulton;
    public boolean selected;
}
