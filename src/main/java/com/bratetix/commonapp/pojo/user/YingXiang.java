package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class YingXiang implements Serializable {
    public String name;
}
