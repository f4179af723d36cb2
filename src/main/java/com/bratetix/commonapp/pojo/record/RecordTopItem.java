package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

public class RecordTopItem implements Serializable {
    public String name;
    public String type;
    public String url;
    public String defaulton;
}
