package com.bratetix.commonapp.module.attention.sp_live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class LiveHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public AvatarView avatarView;
    public ImageView iv_avatar;
    public RelativeLayout avatarRL;

    public LiveHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        avatarView = ((AvatarView) itemView.findViewById(R.id.avatarView));
        iv_avatar = ((ImageView) itemView.findViewById(R.id.iv_avatar));
        avatarRL = ((RelativeLayout) itemView.findViewById(R.id.avatarRL));
    }
}
