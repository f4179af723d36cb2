package com.bratetix.commonapp.module.dynamic.user.skill;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The skills of one user, optionally of one type; a null list means none or failure.
 */
public class UserSkillListData implements Serializable {
    public String userid;
    public String skilltype;
    public ArrayList<SkillEditItem> list;
}
