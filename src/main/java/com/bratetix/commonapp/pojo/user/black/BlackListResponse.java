package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class BlackListResponse extends ResponseResult implements Serializable {
    public ArrayList<BlackListItem> data;
    public ArrayList<User> bans;
    public ArrayList<User> kicks;
}
