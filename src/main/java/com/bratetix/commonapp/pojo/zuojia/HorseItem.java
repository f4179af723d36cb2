package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;

public class HorseItem implements Serializable {
    public String id;
    public String uptime;
    public String newpwd;
    private String fileName;
    public String images;

    public String getFileName() {
        return fileName;
    }
}
