package com.bratetix.live.entity;

import java.io.Serializable;

public class WelcomInfo implements Serializable {
    private TopInfo topinfo;
    private String userinfo;
    private Car car;
    public String source;
    private String img;
    private String imgh;
    public int onetoone;

    public TopInfo getTopinfo() {
        return topinfo;
    }

    public void setTopinfo(TopInfo topinfo) {
        this.topinfo = topinfo;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public Car getCar() {
        return car;
    }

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
}
