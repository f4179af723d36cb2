package com.bratetix.live.entity;

import java.io.Serializable;

public class XiaMaiInfo implements Serializable {
    private Integer index;

    public void setIndex(Integer index) {
        this.index = index;
    }
}
