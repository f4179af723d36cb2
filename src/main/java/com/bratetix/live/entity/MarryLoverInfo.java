package com.bratetix.live.entity;

import java.io.Serializable;

public class MarryLoverInfo implements Serializable {
    public int mic_no;
}
