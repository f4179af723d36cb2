package com.bratetix.commonapp.module.user.skill.mineedit;

// SKELETON
public class SkillHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public SkillHolder(android.view.View v) { super(v); }
}
