package com.bratetix.commonapp.module.record.oto;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One 1v1 call record, in the list or grid layout.
 */
public class RecordHolder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_time;
    public TextView tv_name;
    public ImageView iv_timelong;
    public TextView tv_timelong;
    public TextView tv_status;

    public RecordHolder(View itemView) {
        super(itemView);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_timelong = itemView.findViewById(R.id.iv_timelong);
        tv_timelong = itemView.findViewById(R.id.tv_timelong);
        tv_status = itemView.findViewById(R.id.tv_status);
    }
}
