package com.bratetix.commonapp.module.userlist.black.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;

import java.util.ArrayList;

/**
 * The blacklist rows as square cells, spanSize to a row; the footer spans the whole row.
 */
public class UserGridAdapter extends UserListAdapter {
    private int spanSize = 2;

    public UserGridAdapter(Context context, ArrayList<BlackUserItem> list) {
        super(context, list);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_grid_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_blacklist_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(BlackUserHolder holder, int position) {
        if (mainView != null && mainView.getWidth() > 0) {
            int width = getItem(position) == null ? mainView.getWidth() : mainView.getWidth() / spanSize;
            holder.itemView.getLayoutParams().width = width;
            if (getItem(position) != null) {
                holder.itemView.getLayoutParams().height = width;
            }
        }
        super.afterBindViewHolder(holder, position);
    }
}
