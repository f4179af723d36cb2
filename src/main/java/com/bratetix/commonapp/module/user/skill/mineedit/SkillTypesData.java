package com.bratetix.commonapp.module.user.skill.mineedit;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The skill types for my skill list: passed ones first, then the others; null on failure.
 */
public class SkillTypesData implements Serializable {
    public ArrayList<SkillEditItem> skills;
}
