package com.bratetix.live.entity;

import java.io.Serializable;

public class RoomTopUser implements Serializable {
    public String userid;
    public String guard;
    public String guizhu;
    public String avatar_frame;
    public String top3;
}
