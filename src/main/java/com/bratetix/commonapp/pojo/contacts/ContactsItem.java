package com.bratetix.commonapp.pojo.contacts;

import java.io.Serializable;

public class ContactsItem implements Serializable {
    public String nickname;
    public String fav_from;
    public String avatar;
    public String userid;
    public String gender;
    public String rank_id;
    public String summary;
    public String yinxiang;
    public String is_fav;
    public String localname;
}
