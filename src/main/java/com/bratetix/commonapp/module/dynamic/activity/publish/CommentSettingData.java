package com.bratetix.commonapp.module.dynamic.activity.publish;

// SKELETON
public class CommentSettingData {
}
