package com.bratetix.commonapp.module.identy.merge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One task row: icon, name, reward, progress or claim button, and the done mark.
 */
public class TaskHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;
    public TextView tv_reward;
    public TextView tv_status;
    public TextView tv_finish;

    public TaskHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_reward = (TextView) itemView.findViewById(R.id.tv_reward);
        tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        tv_finish = (TextView) itemView.findViewById(R.id.tv_finish);
    }
}
