package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class Gift implements Serializable {
    public String id;
    public String name;
    public String uptime;
    public String newpwd;
    public String icon;
    public String num;// how many of it a user received, in a gift wall

    /**
     * Name of the animation package, which is stored and downloaded under the id.
     */
    public String getFileName() {
        return id;
    }
}
