package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class Gift implements Serializable {
    public String id;
    public String name;
    public String uptime;
    public String newpwd;
    public String icon;

    /**
     * Name of the animation package, which is stored and downloaded under the id.
     */
    public String getFileName() {
        return id;
    }
}
