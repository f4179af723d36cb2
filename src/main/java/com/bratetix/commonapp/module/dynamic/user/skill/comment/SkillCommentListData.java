package com.bratetix.commonapp.module.dynamic.user.skill.comment;

// SKELETON
public class SkillCommentListData {
}
