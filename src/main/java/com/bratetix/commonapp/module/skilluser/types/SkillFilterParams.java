package com.bratetix.commonapp.module.skilluser.types;

// SKELETON
public class SkillFilterParams {
}
