package com.bratetix.commonapp.module.message.activity.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class UserHolder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_nickname;
    public ImageView iv_select;

    public UserHolder(View itemView) {
        super(itemView);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_nickname = itemView.findViewById(R.id.tv_nickname);
        iv_select = itemView.findViewById(R.id.iv_select);
    }
}
