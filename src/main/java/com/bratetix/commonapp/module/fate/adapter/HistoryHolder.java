/*
 * Holds the child views of one history row, looked up once by id so that binding does not search
 * the view tree again.
 */
package com.bratetix.commonapp.module.fate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class HistoryHolder extends RecyclerView.ViewHolder {

    public AvatarView avatarView;
    public TextView tv_name;
    public ImageView iv_anchor;
    public TextView tv_distance;
    public SummaryView tv_summary;
    public ImageView iv_delete;
    public ImageView iv_cover;


    /**
     * If the inflated layout lacks an id, its field is left null. The top and bottom layouts can
     * hold different views, so the adapter checks each field before using it.
     */
    public HistoryHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_anchor = itemView.findViewById(R.id.iv_anchor);
        tv_distance = itemView.findViewById(R.id.tv_distance);
        tv_summary = itemView.findViewById(R.id.tv_sumary);
        iv_delete = itemView.findViewById(R.id.iv_delete);
        iv_cover = itemView.findViewById(R.id.iv_cover);
    }
}
