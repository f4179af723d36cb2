package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the comments on one user's skill; a null list means failure.
 */
public class SkillCommentListData implements Serializable {
    public String userid;
    public String skill;
    public ArrayList<SkillCommentItem> list;
}
