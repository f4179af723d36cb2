package com.bratetix.commonapp.module.skilluser.adapter;

// SKELETON
public class SkillUserListAdapter {
}
