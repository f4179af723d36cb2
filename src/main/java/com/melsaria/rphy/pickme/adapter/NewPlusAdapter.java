/*
 * Renders PlusInfo top-up packages in a BaseAdapter list. Each row shows a selectable background,
 * a level badge, coin and bonus-coin counts and a dollar price. createItemView inflates
 * itemview_plus, createViewHolder wraps it in a PlusListHolder whose package-private fields are
 * read directly here, and afterBindViewHolder fills those views. A tap reports only the row
 * position through the PayTypeItemClick set with setItemClick.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.melsaria.rphy.pickme.bean.PlusInfo;

import java.util.ArrayList;

public class NewPlusAdapter extends BaseAdapter<PlusListHolder, PlusInfo> {
    private PayTypeItemClick itemClick;

    public NewPlusAdapter(Context context, ArrayList<PlusInfo> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.itemview_plus, parent, false);
    }

    public void setItemClick(PayTypeItemClick itemClick) {
        this.itemClick = itemClick;
    }


    @Override
    protected void afterBindViewHolder(PlusListHolder holder, int position) {
        final PlusInfo plusInfo = getItem(position);
        // The listener is rebuilt on each bind so it carries this row's current position.
        holder.itemView.setOnClickListener(new PlusClickListener(position, plusInfo));
        // Setting the selected state lets the background's state-list drawable mark the chosen
        // package.
        holder.iv_bg.setSelected(plusInfo.select);
        // Levels 1 to 3 choose a badge drawable; any other level keeps the background the recycled
        // view already had.
        switch (plusInfo.level) {
            case 1:
                holder.iv_plus_level.setBackgroundResource(R.drawable.ic_plus_level1);
                break;
            case 2:
                holder.iv_plus_level.setBackgroundResource(R.drawable.ic_plus_level2);
                break;
            case 3:
                holder.iv_plus_level.setBackgroundResource(R.drawable.ic_plus_level3);
                break;

            default:
                break;
        }
        holder.tv_coin.setText(plusInfo.coins);
        holder.tv_addcoin.setText(plusInfo.addCoins);
        // money gets a trailing dollar sign, so a money value of 4.99 shows as 4.99$.
        holder.tv_price.setText(plusInfo.money + "$");
    }

    @Override
    protected PlusListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new PlusListHolder(itemView);
    }

    private class PlusClickListener implements View.OnClickListener {
        private PlusInfo plusInfo;
        private int position;

        public PlusClickListener(int position, PlusInfo plusInfo) {
            this.plusInfo = plusInfo;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // Only the position is sent; the receiver looks up the package itself.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }

        }
    }
}
