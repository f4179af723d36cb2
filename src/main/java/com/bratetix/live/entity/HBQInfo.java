package com.bratetix.live.entity;

import java.io.Serializable;

public class HBQInfo implements Serializable {
    private String userid;
    public String sid;
    private String get;
    private String username;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGet() {
        return get;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
