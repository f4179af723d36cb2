package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class FanFavItem implements Serializable {
    public User user;
    public String source;

    public User getUser() {
        return user;
    }
}
