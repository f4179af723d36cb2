package com.bratetix.commonapp.module.user.skill.mineedit;

// SKELETON
public class SkillHeadHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public SkillHeadHolder(android.view.View v) { super(v); }
}
