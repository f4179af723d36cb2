package com.bratetix.live.entity;

import java.io.Serializable;

public class MarryEndInfo implements Serializable {
    public String useridA;
    public String useridB;
    public String genderA;
    public String genderB;
}
