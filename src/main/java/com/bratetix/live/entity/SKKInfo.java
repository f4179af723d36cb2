package com.bratetix.live.entity;

import java.io.Serializable;

public class SKKInfo implements Serializable {
    private String img;
    private String imgh;
    private String name;
    private String userid;
    private String level;
    private String levelanchor;
    private String roomnumber;
    private String state;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelanchor() {
        return levelanchor;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isHideUser() {
        // Only the exact text "hide" counts, as in PublicMsg.
        return "hide".equals(state);
    }
}
