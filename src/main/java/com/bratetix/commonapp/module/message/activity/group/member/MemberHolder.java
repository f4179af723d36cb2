package com.bratetix.commonapp.module.message.activity.group.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.shapeview.xfer.XfermodeImageView;

public class MemberHolder extends RecyclerView.ViewHolder {
    public XfermodeImageView iv_avatar;
    public TextView tv_nickname;

    public MemberHolder(View itemView) {
        super(itemView);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_nickname = itemView.findViewById(R.id.tv_nickname);
    }
}
