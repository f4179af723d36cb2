package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * A tag of the tag bar (item_hot_tag_noimg). iv_hot_tag and underline may be missing from a
 * flavour's layout.
 */
public class TagHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public ImageView iv_hot_tag;
    public View underline;

    public TagHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_hot_tag = itemView.findViewById(R.id.iv_hot_tag);
        underline = itemView.findViewById(R.id.underline);
    }
}
