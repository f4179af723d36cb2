/*
 * Holds references to the child views of one user grid cell, looking each one up by id once in the
 * constructor. A view whose id is absent from the inflated layout, such as the loading footer,
 * leaves its field null, and the adapter checks each field before use. Some fields are looked up
 * here but never written to by the grid adapter's bind.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

import lib.shapeview.xfer.XfermodeImageView;

public class UserGridHolder extends RecyclerView.ViewHolder {
    public TextView tv_online;
    public ImageView iv_online;
    public XfermodeImageView iv_avatar;
    public TextView tv_name;
    public FanSourceView tv_source;
    public LevelView levelView;
    public LevelView levelViewAnchor;
    public SummaryView tv_sumary;
    public FollowView iv_status;
    public BiaoQianView biaoqianView;
    public GenderView iv_gender;
    public TextView tv_time_online;
    public TextView tv_distance;
    public TextView tv_haomapre;
    public TextView tv_usernumber;
    public ImageView iv_voice;
    public AvatarView avatarView;

    /**
     * Each lookup is cast to the expected widget type; a layout that reuses one of these ids on a
     * different view class makes construction throw ClassCastException.
     */
    public UserGridHolder(View itemView) {
        super(itemView);
        iv_avatar = (XfermodeImageView) itemView.findViewById(R.id.iv_avatar);
        // The field name differs from the layout id it is bound to, which is iv_online_point.
        iv_online = (ImageView) itemView.findViewById(R.id.iv_online_point);
        tv_online = (TextView) itemView.findViewById(R.id.tv_online);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_sumary = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        iv_status = (FollowView) itemView.findViewById(R.id.iv_status);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        tv_source = (FanSourceView) itemView.findViewById(R.id.tv_source);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        biaoqianView = (BiaoQianView) itemView.findViewById(R.id.biaoqianView);

        tv_time_online = (TextView) itemView.findViewById(R.id.tv_time_online);
        tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        tv_haomapre = (TextView) itemView.findViewById(R.id.tv_haomapre);
        tv_usernumber = (TextView) itemView.findViewById(R.id.tv_usernumber);

        levelViewAnchor = (LevelView) itemView.findViewById(R.id.levelViewAnchor);

        iv_voice = (ImageView) itemView.findViewById(R.id.iv_voice);
    }
}
