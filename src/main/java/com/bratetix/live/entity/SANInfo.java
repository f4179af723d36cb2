package com.bratetix.live.entity;

import java.io.Serializable;

public class SANInfo implements Serializable {
    private String roomnumber;
    private String fromid;
    private String fromyue;
    private String toyue;
    private String topoint;
    private CostumFlyMsgExtra extra;
    private String msg;
    private String state;
    private String fromname;
    private String roomuserspoint;

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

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

    public String getToyue() {
        return toyue;
    }

    public void setToyue(String toyue) {
        this.toyue = toyue;
    }

    public String getTopoint() {
        return topoint;
    }

    public void setTopoint(String topoint) {
        this.topoint = topoint;
    }

    public CostumFlyMsgExtra getExtra() {
        return extra;
    }

    public void setExtra(CostumFlyMsgExtra extra) {
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public void setRoomUsersPoint(String roomuserspoint) {
        this.roomuserspoint = roomuserspoint;
    }

    public String getRoomuserspoint() {
        return roomuserspoint;
    }
}
