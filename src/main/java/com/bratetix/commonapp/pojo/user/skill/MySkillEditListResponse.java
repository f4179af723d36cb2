package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MySkillEditListResponse extends ResponseResult implements Serializable {
    public ArrayList<SkillEditItem> skill_type;
    public ArrayList<SkillEditItem> pass_arr;
    public ArrayList<SkillEditItem> unpass_arr;
}
