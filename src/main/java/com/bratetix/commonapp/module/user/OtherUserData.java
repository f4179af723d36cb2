package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * Another user's details, asked by id or by number; user is null when they could not be had.
 * hashCode is the asking screen's.
 */
public class OtherUserData implements Serializable {
    public int hashCode;
    public String userid;
    public String usernumber;
    public User user;
}
