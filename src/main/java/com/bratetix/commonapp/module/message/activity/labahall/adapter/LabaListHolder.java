/*
 * Holds the views of one row, each looked up by id once when the holder is created. Any id missing
 * from the inflated layout leaves its field null, which is why the adapters check every field
 * before using it.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class LabaListHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public AvatarView avatarView;

    public AvatarView avatar_right;


    public GenderView iv_gender;

    public LevelView levelView;

    public GenderAgeView genderAgeView;
    public TextView tv_time;

    public TextView tv_content;


    public LabaListHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        avatar_right = itemView.findViewById(R.id.avatar_right);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        avatarView = itemView.findViewById(R.id.avatarView);
        iv_gender = itemView.findViewById(R.id.iv_gender);
        levelView=itemView.findViewById(R.id.levelView);
        tv_time = itemView.findViewById(R.id.tv_time);
        genderAgeView=itemView.findViewById(R.id.genderAgeView);

    }
}
