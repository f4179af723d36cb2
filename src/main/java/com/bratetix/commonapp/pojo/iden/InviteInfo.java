package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class InviteInfo implements Serializable {
    public String userid;
    public String radio;
    public String radio_time;
    public String text;
    public String video_cover;
}
