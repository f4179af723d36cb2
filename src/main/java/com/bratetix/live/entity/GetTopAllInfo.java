package com.bratetix.live.entity;

import java.io.Serializable;

public class GetTopAllInfo implements Serializable {
    private String json;

    public void setJson(String json) {
        this.json = json;
    }
}
