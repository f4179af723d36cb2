package com.bratetix.live.entity;

import java.io.Serializable;

public class ShangMaiInfo implements Serializable {
    private String usernumber;
    private String videourl;
    private int index;

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
