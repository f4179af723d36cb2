package com.bratetix.commonapp.module.message.activity.group.entity;

import java.io.Serializable;

/**
 * Posted after the current user left or closed a group.
 */
public class GroupExitData implements Serializable {
    public String groupid;
}
