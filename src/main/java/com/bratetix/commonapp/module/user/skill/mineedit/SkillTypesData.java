package com.bratetix.commonapp.module.user.skill.mineedit;

// SKELETON
public class SkillTypesData {
}
