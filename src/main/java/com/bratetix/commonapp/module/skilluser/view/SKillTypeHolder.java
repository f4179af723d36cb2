package com.bratetix.commonapp.module.skilluser.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One tile of the skill type grid: icon and name.
 */
public class SKillTypeHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;

    public SKillTypeHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
