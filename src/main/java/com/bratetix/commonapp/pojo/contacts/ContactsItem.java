package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsItem implements Serializable {
    public String nickname;
    public String fav_from;
    public String avatar;
    public String userid;
    public String gender;
    public String rank_id;
    public String summary;
    public ArrayList<YingXiang> yinxiang;
    public String is_fav;
    public String localname;

    public boolean isFollow() {
        return "1".equals(is_fav);
    }
}
