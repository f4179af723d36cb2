package com.bratetix.live.entity;

import java.io.Serializable;

public class ZhuChiInfo implements Serializable {
    public String userid;
    public String nickname;
}
