package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class BlackUserItem implements Serializable {
    public User user;
    public int type;
}
