/*
 * Lists NewPayChannel payment choices, showing each channel's name and mirroring its selected flag
 * on both the name and a marker image. BaseAdapter drives the flow: createItemView inflates
 * item_newpaytype_list, createViewHolder wraps it in a PayTypeListHolder, and afterBindViewHolder
 * fills the row and attaches a click listener. A click only reports the row position to the
 * PayTypeItemClick given through setItemClick; this adapter never changes any channel's selected
 * flag itself.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeListHolder;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.melsaria.rphy.pickme.bean.NewPayChannel;

import java.util.ArrayList;

public class NewPaytypeAdapter extends BaseAdapter<PayTypeListHolder, NewPayChannel> {
    private PayTypeItemClick itemClick;

    public NewPaytypeAdapter(Context context, ArrayList<NewPayChannel> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_newpaytype_list, parent, false);
    }

    public void setItemClick(PayTypeItemClick itemClick) {
        this.itemClick = itemClick;
    }


    @Override
    protected void afterBindViewHolder(PayTypeListHolder holder, int position) {
        final NewPayChannel payChannel = getItem(position);
        // The null checks let the same binding run on a layout that lacks either view.
        if (holder.tv_name != null) {
            holder.tv_name.setText(payChannel.paytype);
            holder.tv_name.setSelected(payChannel.selected);
        }
        if (holder.iv_select != null) {
            holder.iv_select.setSelected(payChannel.selected);
        }

        // A new listener is made on every bind so it captures the current position; a recycled row
        // therefore reports its new position.
        holder.itemView.setOnClickListener(new PayTypeClickListener(position, payChannel));
    }

    @Override
    protected PayTypeListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new PayTypeListHolder(itemView);
    }

    private class PayTypeClickListener implements View.OnClickListener {
        private NewPayChannel payChannel;
        private int position;

        public PayTypeClickListener(int position, NewPayChannel payChannel) {
            this.payChannel = payChannel;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a callback has been registered.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }

        }
    }
}
