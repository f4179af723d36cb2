package com.bratetix.commonapp.module.dynamic.user.skill;

// SKELETON
public class UserSkillListData {
}
