package com.bratetix.commonapp.module.message.activity.group.entity;

import com.bratetix.commonapp.pojo.message.GroupInfo;

import java.io.Serializable;

/**
 * Result of a group detail query; groupInfo is null when it failed.
 */
public class GroupDetailData implements Serializable {
    public String groupId;
    public String selfId;
    public GroupInfo groupInfo;
}
