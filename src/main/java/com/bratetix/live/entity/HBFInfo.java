package com.bratetix.live.entity;

import java.io.Serializable;

public class HBFInfo implements Serializable {
    private String fromid;
    private String fromyue;
    private String roomnumber;
    private CostumFlyMsgExtra extra;
    private String word;
    private String time;
    private String fromname;
    private String uuid;
    private boolean service;

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getFromyue() {
        return fromyue;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public CostumFlyMsgExtra getExtra() {
        return extra;
    }

    public void setExtra(CostumFlyMsgExtra extra) {
        this.extra = extra;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setService(boolean service) {
        this.service = service;
    }
}
