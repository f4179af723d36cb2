package com.bratetix.commonapp.module.skilluser.types.view;

// SKELETON
public class SkillUsersParamView extends com.bratetix.commonbase.ui.base.BaseView {
    public SkillUsersParamView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
