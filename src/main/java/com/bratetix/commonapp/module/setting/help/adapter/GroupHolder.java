package com.bratetix.commonapp.module.setting.help.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupHolder extends RecyclerView.ViewHolder {
    public GroupHolder(View itemView) {
        super(itemView);
    }
}
