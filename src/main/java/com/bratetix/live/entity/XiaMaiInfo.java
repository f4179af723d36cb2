package com.bratetix.live.entity;

import java.io.Serializable;

public class XiaMaiInfo implements Serializable {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
