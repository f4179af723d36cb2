/*
 * Binds Vip items into item_singlevip_list rows that show the raw price and the name, each row set
 * to half the screen width. A click forwards the row position to an optional VipItemClick. Unlike
 * MultiVipAdapter, it does not null-check its views, and it does not show the selected state.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class SingleVipAdapter extends BaseAdapter<SingleVipListHolder, Vip> {
    private VipItemClick itemClick;

    public SingleVipAdapter(Context context, ArrayList<Vip> data) {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_singlevip_list, parent, false);
    }


    public void setItemClick(VipItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    protected void afterBindViewHolder(SingleVipListHolder holder, int position) {

        // The width is always overridden here. For example, a 720 px wide screen gives 360 px per
        // item.
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
        int width = displayMetrics.widthPixels / 2;
        holder.itemView.getLayoutParams().width = width;

        Vip data = getItem(position);
        // This uses price, not showprice. tv_price and tv_vip must exist in the layout, or these
        // calls throw.
        holder.tv_price.setText(data.price);
        holder.tv_vip.setText(data.name);

        // A new listener is made on each bind so the reported position matches the current
        // binding.
        holder.itemView.setOnClickListener(new SingleVipClickListener(position, data));
    }


    @Override
    protected SingleVipListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SingleVipListHolder(itemView);
    }

    private class SingleVipClickListener implements View.OnClickListener {
        private Vip item;
        private int position;

        public SingleVipClickListener(int position, Vip item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When no handler is set, clicks are ignored.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }
}
