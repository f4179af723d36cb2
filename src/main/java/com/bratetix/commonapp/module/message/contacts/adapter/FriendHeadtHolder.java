package com.bratetix.commonapp.module.message.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class FriendHeadtHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public FriendHeadtHolder(View itemView) {
        super(itemView);
        tv_head = itemView.findViewById(R.id.tv_head);
    }
}
