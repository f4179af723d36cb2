package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListResponse extends ResponseResult implements Serializable {
    public ArrayList<User> data;
}
