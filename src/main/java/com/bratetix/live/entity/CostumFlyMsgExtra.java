package com.bratetix.live.entity;

import java.io.Serializable;

public class CostumFlyMsgExtra implements Serializable {
    private String nl;
    private String nt;
    private String nb;
    private String nr;
    private String skiproomnumber;
    public String content;
    private String textscroll;

    public void setNl(String nl) {
        this.nl = nl;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setNb(String nb) {
        this.nb = nb;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getSkiproomnumber() {
        return skiproomnumber;
    }

    public void setSkiproomnumber(String skiproomnumber) {
        this.skiproomnumber = skiproomnumber;
    }

    public String getTextscroll() {
        return textscroll;
    }
}
