package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

public class ReceiveDetail implements Serializable {
    public String icon;
    public String name;
    public String exp;
}
