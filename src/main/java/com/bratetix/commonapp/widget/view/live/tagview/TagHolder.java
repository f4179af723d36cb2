package com.bratetix.commonapp.widget.view.live.tagview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * A tag of the tag bar (item_hot_tag, item_hot_tag_noimg, item_hot_tag_ui3, item_hot_tag_ui5).
 * iv_icon, underline and v_space may be missing from some of these layouts.
 */
public class TagHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public ImageView iv_icon;
    public View underline;
    public View v_space;

    public TagHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        underline = itemView.findViewById(R.id.underline);
        v_space = itemView.findViewById(R.id.v_space);
    }
}
