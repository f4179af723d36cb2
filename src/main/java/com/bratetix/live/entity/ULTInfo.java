package com.bratetix.live.entity;

import java.io.Serializable;

public class ULTInfo implements Serializable {
    private String currentlevel;
    private String userid;
    private String nickname;
    private String tip;

    public void setCurrentlevel(String currentlevel) {
        this.currentlevel = currentlevel;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
