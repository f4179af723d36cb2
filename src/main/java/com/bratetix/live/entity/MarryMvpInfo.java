package com.bratetix.live.entity;

import java.io.Serializable;

public class MarryMvpInfo implements Serializable {
    public String mvps;
}
