package com.bratetix.commonapp.module.setting.help.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * The type header above a group of help questions.
 */
public class GroupHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public GroupHolder(View itemView) {
        super(itemView);
        tv_head = itemView.findViewById(R.id.tv_head);
    }
}
