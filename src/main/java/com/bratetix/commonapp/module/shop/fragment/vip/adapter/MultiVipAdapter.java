/*
 * Binds Vip items into item_multivip_list rows, showing name, aging, unit, showprice and the intro
 * text, and mirrors each item's selected flag on the name and the check image. Every view is
 * null-checked, so the layout may leave any of them out. A click only forwards the row position to
 * an optional VipItemClick, and selection is never changed here.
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

public class MultiVipAdapter extends BaseAdapter<MultiVipListHolder, Vip> {
    private VipItemClick itemClick;

    public MultiVipAdapter(Context context, ArrayList<Vip> data) {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_multivip_list, parent, false);
    }


    public void setItemClick(VipItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    protected void afterBindViewHolder(MultiVipListHolder holder, int position) {
        // The width is overridden unless the row's AttrConstraintLayout declares a fixed width.
        // For example, a 1080 px wide screen gives 540 px per item, so two items fill a row.
        if (holder.itemPCL == null || !holder.itemPCL.getAttrs().isFixedWidth()) {
            DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
            int width = displayMetrics.widthPixels / 2;
            holder.itemView.getLayoutParams().width = width;
        }

        Vip data = getItem(position);
        if (holder.tv_name != null) {
            holder.tv_name.setText(data.name);
            holder.tv_name.setSelected(data.selected);
        }
        if (holder.tv_aging != null) {
            holder.tv_aging.setText(data.aging);
        }
        if (holder.tv_unit != null) {
            holder.tv_unit.setText(data.aging_unit);
        }
        if (holder.tv_money != null) {
            holder.tv_money.setText(data.showprice);
        }
        if (holder.tv_des != null) {
            holder.tv_des.setText(data.getIntr());
        }
        if (holder.iv_select != null) {
            holder.iv_select.setSelected(data.selected);
        }

        // A new listener is created on each bind so that it holds the position current at bind
        // time.
        holder.itemView.setOnClickListener(new VipClickListener(position, data));
    }


    @Override
    protected MultiVipListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MultiVipListHolder(itemView);
    }

    /**
     * item is stored, but only the position is passed on.
     */
    private class VipClickListener implements View.OnClickListener {
        private Vip item;
        private int position;

        public VipClickListener(int position, Vip item) {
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
