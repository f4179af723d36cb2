package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SendGiftInfo implements Serializable {
    public String giftId;
    public int count;
    public int attach;
    public String toId;
    public String toName;
    public String fromId;
    public String fromname;
    public String giftWord;
    public String showid;
    public String roomnumber;
    public ArrayList<ArrayList<Float>> roadpath;
    public String position;
}
