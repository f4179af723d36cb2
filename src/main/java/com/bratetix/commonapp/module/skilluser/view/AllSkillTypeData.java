package com.bratetix.commonapp.module.skilluser.view;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every skill type (v4/skill/typelist?); null when the load failed.
 */
public class AllSkillTypeData implements Serializable {
    public ArrayList<SkillEditItem> list;
}
