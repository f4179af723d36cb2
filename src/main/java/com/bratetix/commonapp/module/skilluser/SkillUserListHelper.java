package com.bratetix.commonapp.module.skilluser;

// SKELETON
public class SkillUserListHelper {
}
