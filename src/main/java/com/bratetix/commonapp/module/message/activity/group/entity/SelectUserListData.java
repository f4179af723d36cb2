package com.bratetix.commonapp.module.message.activity.group.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Users offered to the group user picker.
 */
public class SelectUserListData implements Serializable {
    public ArrayList<SelectUser> list;
}
