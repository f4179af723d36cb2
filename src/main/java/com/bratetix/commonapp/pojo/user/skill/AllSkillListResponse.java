package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AllSkillListResponse extends ResponseResult implements Serializable {
    public ArrayList<SkillEditItem> data;
}
