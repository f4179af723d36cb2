package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * One row of a skill user list: the user and the skill they offer.
 */
public class SkillUserItem implements Serializable {
    public User user;
    public SkillEditItem skill;
}
