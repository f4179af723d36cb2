package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

/**
 * The voice room whose mic a user is on; data is null when the user is on no mic.
 */
public class UserOnMicResponse extends ResponseResult implements Serializable {
    public UserMicInfo data;

    public static class UserMicInfo implements Serializable {
        public String roomnumber;
    }
}
