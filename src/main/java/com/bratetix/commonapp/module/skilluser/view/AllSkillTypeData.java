package com.bratetix.commonapp.module.skilluser.view;

// SKELETON
public class AllSkillTypeData {
}
