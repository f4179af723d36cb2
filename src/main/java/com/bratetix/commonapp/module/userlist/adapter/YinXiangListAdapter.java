/*
 * Binds a list of YingXiang entries to rows that each show the entry's name in one label. The item
 * layout is chosen when each view is created: nowModule 63 inflates the grid layout, and any other
 * value inflates the list layout. setData swaps the backing list and redraws every row.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class YinXiangListAdapter extends BaseAdapter<YinXiangListAdapter.YinXiangHolder, YingXiang> {
    private ArrayList<YingXiang> mList;
    /**
     * Starts at 62, so the list layout is used until setNowModule(63) is called. The value is read
     * only in createItemView, so it affects views inflated after it is set.
     */
    private int nowModule = 62;

    public YinXiangListAdapter(Context context, ArrayList<YingXiang> mList) {
        super(context, mList);
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // Reads the field that setData replaces, so the count follows the newest list. A null list
        // would throw here.
        return mList.size();
    }

    @Override
    protected YinXiangHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new YinXiangHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (nowModule == 63) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_user_yinxiang_grid, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_user_yinxiang_list, parent, false);
        }

    }

    public class YinXiangHolder extends RecyclerView.ViewHolder {
        public TextView tv_label;

        public YinXiangHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
        }
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    @Override
    protected void afterBindViewHolder(YinXiangHolder holder, int position) {
        YingXiang yingXiang = mList.get(position);
        // tv_label is null when the inflated layout has no view with that id, and the row is then
        // left without text.
        if (holder.tv_label != null) {
            holder.tv_label.setText(yingXiang.name);
        }
    }

    public void setData(ArrayList<YingXiang> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

}
