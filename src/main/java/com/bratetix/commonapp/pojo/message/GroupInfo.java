package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

/**
 * A chat group: owner (userid), name, announcement and member count.
 */
public class GroupInfo implements Serializable {
    public String userid;
    public String name;
    public String announcement;
    public String num;//成员数
    public String is_in;

    /**
     * Whether the asking user is still a member.
     */
    public boolean isSelfIn() {
        return "1".equals(is_in);
    }
}
