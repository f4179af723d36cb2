package com.bratetix.commonapp.module.message.activity.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class UserHeadHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public UserHeadHolder(View itemView) {
        super(itemView);
        tv_head = itemView.findViewById(R.id.tv_head);
    }
}
