package com.bratetix.commonapp.pojo.message.top;

import java.io.Serializable;

public class MessageTopItem implements Serializable {
    public int nameId;
    public String type;
    public String name;
    public String defaulton;
    public boolean selected;
}
