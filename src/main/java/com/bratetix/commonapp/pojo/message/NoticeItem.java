package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class NoticeItem implements Serializable {
    public User user;
    public String content;
    public String time;
    public String dynamicid;
}
