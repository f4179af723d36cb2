package com.bratetix.live.entity;

import java.io.Serializable;

public class MarryLoveResultInfo implements Serializable {
    public String lovers;
    public boolean isRestore;
}
