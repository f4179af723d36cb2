package com.bratetix.live.entity;

import java.io.Serializable;

public class PrivateMsg implements Serializable {
    private String fromid;
    private String content;

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
