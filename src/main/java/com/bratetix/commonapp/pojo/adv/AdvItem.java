package com.bratetix.commonapp.pojo.adv;

import java.io.Serializable;

public class AdvItem implements Serializable {
    public String banner;
    public String rank;
    public String app_open;
    public String url;
    public String title;
}
