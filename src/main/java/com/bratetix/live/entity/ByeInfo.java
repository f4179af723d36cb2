package com.bratetix.live.entity;

import java.io.Serializable;

public class ByeInfo implements Serializable {
    private String userid;
    private String usernumber;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }
}
