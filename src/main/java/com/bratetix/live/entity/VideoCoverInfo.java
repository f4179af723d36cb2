package com.bratetix.live.entity;

import java.io.Serializable;

public class VideoCoverInfo implements Serializable {
    public String covers;
}
