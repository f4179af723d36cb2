/*
 * Serializable value object holding two users, a time string, a room number and text content.
 */
package com.bratetix.commonapp.pojo.laba;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class LaBaItemData implements Serializable {
    public User user;
    public User touser;
    public String time;
    public String roomnumber;
    public String content;
}
