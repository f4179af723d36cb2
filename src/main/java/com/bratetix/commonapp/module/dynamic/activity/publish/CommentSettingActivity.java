package com.bratetix.commonapp.module.dynamic.activity.publish;

// SKELETON
public class CommentSettingActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
