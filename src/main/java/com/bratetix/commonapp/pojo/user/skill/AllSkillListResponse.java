package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class AllSkillListResponse extends ResponseResult implements Serializable {
    public String data;
}
