package com.bratetix.commonapp.module.user.skill.mineedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Group header of my skill list.
 */
public class SkillHeadHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public SkillHeadHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
