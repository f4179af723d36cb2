package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extra part of a room frame, read from the frame's JSON: the nine-patch insets of a custom
 * message background (keys 9l, 9t, 9b, 9r, copied in by hand), the room a message links to, and
 * rich text made of images and coloured text.
 */
public class CostumFlyMsgExtra implements Serializable {
    private String nl;
    private String nt;
    private String nb;
    private String nr;
    private String skiproomnumber;
    public ArrayList<Content> content;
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

    public static class Content implements Serializable {
        public String img_url;
        public String text;
        public String text_color;
    }
}
