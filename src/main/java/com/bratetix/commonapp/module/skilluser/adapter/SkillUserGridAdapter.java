package com.bratetix.commonapp.module.skilluser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;

import java.util.ArrayList;

/**
 * The skill providers as square cells, spanSize to a row; the footer spans the whole row.
 */
public class SkillUserGridAdapter extends SkillUserListAdapter {
    private int spanSize = 2;

    public SkillUserGridAdapter(Context context, ArrayList<SkillUserItem> list) {
        super(context, list);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == LAYOUT_TYPE_LOADMORE ? R.layout.item_common_grid_loading_footer : R.layout.item_skilluser_grid;
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SkillUserHolder holder, int position) {
        if (mainView != null && mainView.getWidth() > 0) {
            boolean footer = getItem(position) == null;
            int width = footer ? mainView.getWidth() : mainView.getWidth() / spanSize;
            holder.itemView.getLayoutParams().width = width;
            if (!footer) {
                holder.itemView.getLayoutParams().height = width;
            }
        }
        super.afterBindViewHolder(holder, position);
    }
}
