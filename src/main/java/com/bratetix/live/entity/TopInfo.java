package com.bratetix.live.entity;

import java.io.Serializable;

public class TopInfo implements Serializable {
    public String top;
    public String msg;
}
