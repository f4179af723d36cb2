package com.bratetix.commonapp.module.user.skill.mineedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One row of my skill list: icon, skill name and price info.
 */
public class SkillHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_skill;
    public TextView tv_info;

    public SkillHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_skill = (TextView) itemView.findViewById(R.id.tv_skill);
        tv_info = (TextView) itemView.findViewById(R.id.tv_info);
    }
}
