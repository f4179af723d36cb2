package com.bratetix.live.entity;

import java.io.Serializable;

public class SendGiftInfo implements Serializable {
    public String giftId;
    public String count;
    public int attach;
    public String toId;
    public String toName;
    public String fromId;
    public String fromname;
    public String giftWord;
    public String showid;
    public String roomnumber;
    public String roadpath;
    public String position;
}
