package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;

public class HorseItem implements Serializable {
    public String id;
    public String uptime;
    public String newpwd;
    public String images;

    /**
     * Name of the animation package, which is stored and downloaded under the id.
     */
    public String getFileName() {
        return id;
    }
}
