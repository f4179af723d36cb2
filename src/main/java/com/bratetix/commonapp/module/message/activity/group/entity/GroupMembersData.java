package com.bratetix.commonapp.module.message.activity.group.entity;

import com.bratetix.commonapp.pojo.message.GroupMemberItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a group member query; members is null when it failed.
 */
public class GroupMembersData implements Serializable {
    public String groupId;
    public String selfId;
    public ArrayList<GroupMemberItem> members;
    public String totalnum;
    public boolean selfIn;// selfId 是否在成员中
}
