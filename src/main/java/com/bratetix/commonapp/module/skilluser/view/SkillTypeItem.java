package com.bratetix.commonapp.module.skilluser.view;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.io.Serializable;

/**
 * One tile of the skill type grid; a null skill is the trailing "more" tile.
 */
public class SkillTypeItem implements Serializable {
    public SkillEditItem skill;
}
