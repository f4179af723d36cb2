package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class Gift implements Serializable {
    public String id;
    public String name;
    public String uptime;
    public String newpwd;
    private String fileName;
    public String icon;

    public String getFileName() {
        return fileName;
    }
}
