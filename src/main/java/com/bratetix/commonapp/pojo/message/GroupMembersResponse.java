package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupMembersResponse extends ResponseResult implements Serializable {
    public ArrayList<GroupMemberItem> data;
    public String totalnum;
}
