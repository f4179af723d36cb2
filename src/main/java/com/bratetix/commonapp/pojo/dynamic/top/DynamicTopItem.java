package com.bratetix.commonapp.pojo.dynamic.top;

import java.io.Serializable;

public class DynamicTopItem implements Serializable {
    public String name;
    public String type;
    public String defaulton;
    public boolean selected;
}
