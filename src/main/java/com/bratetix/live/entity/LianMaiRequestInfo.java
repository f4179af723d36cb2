package com.bratetix.live.entity;

import java.io.Serializable;

public class LianMaiRequestInfo implements Serializable {
    private String userid;
    private String usernumber;
    private String nickname;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
