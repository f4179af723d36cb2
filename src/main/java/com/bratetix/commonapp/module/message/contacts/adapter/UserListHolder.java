package com.bratetix.commonapp.module.message.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

/**
 * Shared by the contact list, grid and grouped layouts; a view that the layout lacks stays null.
 */
public class UserListHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView tv_name;
    public TextView tv_localname;
    public TextView tv_source;
    public GenderView iv_gender;
    public LevelView levelView;
    public FollowView iv_status;
    public SummaryView tv_sumary;
    public BiaoQianView biaoqianView;

    public UserListHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_localname = itemView.findViewById(R.id.tv_localname);
        tv_source = itemView.findViewById(R.id.tv_source);
        iv_gender = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);
        iv_status = itemView.findViewById(R.id.iv_status);
        tv_sumary = itemView.findViewById(R.id.tv_sumary);
        biaoqianView = itemView.findViewById(R.id.biaoqianView);
    }
}
