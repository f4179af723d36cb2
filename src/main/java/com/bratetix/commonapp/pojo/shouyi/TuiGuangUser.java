package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class TuiGuangUser implements Serializable {
    public String userid;
    public String nickname;
    public String kaibo_time;
    public String qixia_shows;
    public String regtime;
    public String usernumber;
}
