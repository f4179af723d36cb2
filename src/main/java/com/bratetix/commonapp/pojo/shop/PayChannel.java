package com.bratetix.commonapp.pojo.shop;

import java.io.Serializable;

public class PayChannel implements Serializable {
    public String paytype;
    public String extra;
    public boolean selected;
    public String balance;
}
