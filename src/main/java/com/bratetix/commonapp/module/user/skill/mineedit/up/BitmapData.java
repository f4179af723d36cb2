package com.bratetix.commonapp.module.user.skill.mineedit.up;

// SKELETON
public class BitmapData {
}
