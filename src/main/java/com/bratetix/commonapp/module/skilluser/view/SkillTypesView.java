package com.bratetix.commonapp.module.skilluser.view;

// SKELETON
public class SkillTypesView extends com.bratetix.commonbase.ui.base.BaseView {
    public SkillTypesView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
