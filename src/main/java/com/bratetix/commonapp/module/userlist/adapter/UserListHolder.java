/*
 * Holds the child views of one user row so that binding code reaches them through public fields
 * instead of searching the view tree on every bind. The constructor resolves each field once by
 * resource id from the inflated item view, and RecyclerView then reuses the holder, with the same
 * views, for whatever positions it is rebound to.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

public class UserListHolder extends RecyclerView.ViewHolder {
    public FollowView iv_status;
    public ImageView iv_avatar;
    public ImageView iv_role;
    public GenderView iv_gender;
    public TextView tv_time_online;
    public TextView tv_distance;
    public TextView tv_name;
    public TextView tv_location;
    public TextView tv_haomapre;
    public TextView tv_usernumber;
    public TextView tv_user_data;
    public LevelView levelViewAnchor;
    public LevelView levelView;
    public MyRecyclerView rv_yinxiang;
    public FanSourceView tv_source;
    public StatusView statusView;
    public AvatarView avatarView;
    public SummaryView tv_sumary;

    public GenderAgeView genderAgeView;
    public BiaoQianView biaoqianView;
    public ImageView iv_voice;
    public ImageView iv_recommend;

    /**
     * Every lookup runs against itemView only. Any id the inflated layout does not contain leaves
     * its field null, so code that binds a row must check the fields its layout might lack.
     */
    public UserListHolder(View itemView) {
        // The base ViewHolder keeps itemView and rejects null, so the view must already be
        // inflated when the holder is built.
        super(itemView);
        // The lookups read a finished layout and do not depend on each other, so their order does
        // not matter.
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_user_data = itemView.findViewById(R.id.tv_user_data);
        tv_sumary = itemView.findViewById(R.id.tv_sumary);
        iv_status = itemView.findViewById(R.id.iv_status);
        avatarView = itemView.findViewById(R.id.avatarView);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        iv_gender = itemView.findViewById(R.id.iv_gender);
        tv_source = itemView.findViewById(R.id.tv_source);
        levelView = itemView.findViewById(R.id.levelView);
        biaoqianView = itemView.findViewById(R.id.biaoqianView);
        tv_time_online = itemView.findViewById(R.id.tv_time_online);
        tv_distance = itemView.findViewById(R.id.tv_distance);
        tv_haomapre = itemView.findViewById(R.id.tv_haomapre);
        tv_usernumber = itemView.findViewById(R.id.tv_usernumber);
        levelViewAnchor = itemView.findViewById(R.id.levelViewAnchor);
        iv_role = itemView.findViewById(R.id.iv_role);
        rv_yinxiang = itemView.findViewById(R.id.rv_yinxiang);
        iv_voice = itemView.findViewById(R.id.iv_voice);
        tv_location = itemView.findViewById(R.id.tv_location);
        statusView = itemView.findViewById(R.id.statusView);
        genderAgeView = itemView.findViewById(R.id.genderAgeView);

        iv_recommend = itemView.findViewById(R.id.iv_recommend);
    }

}
