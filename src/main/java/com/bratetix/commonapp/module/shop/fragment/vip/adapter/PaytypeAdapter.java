/*
 * Binds PayChannel items into item_paytype_list rows, showing the paytype, an amount worked out
 * from balance and extra, and the selected state. A click only forwards the row position to an
 * optional PayTypeItemClick.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class PaytypeAdapter extends BaseAdapter<PayTypeListHolder, PayChannel> {
    private PayTypeItemClick itemClick;

    public PaytypeAdapter(Context context, ArrayList<PayChannel> data) {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_paytype_list, parent, false);
    }


    public void setItemClick(PayTypeItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    protected void afterBindViewHolder(PayTypeListHolder holder, int position) {
        PayChannel data = getItem(position);

        if (holder.tv_name != null) {
            holder.tv_name.setText(data.paytype);
            holder.tv_name.setSelected(data.selected);
        }

        if (holder.tv_des != null) {
            // balance and extra are strings. Integer.valueOf throws NumberFormatException if
            // either is null or not an integer.
            int balance = Integer.valueOf(data.balance);
            int extra = Integer.valueOf(data.extra);
            // Integer division happens before the multiplication, so any remainder is dropped. For
            // example, balance 40000 and extra 3 give 40000/16000 = 2, then 2*3 = 6, which is put
            // into the pay_type_extra format string.
            holder.tv_des.setText(String.format(getContext().getResources().getString(R.string.pay_type_extra), balance / 16000 * extra + ""));
        }



        if (holder.iv_select != null) {
            holder.iv_select.setSelected(data.selected);
        }

        // The listener holds the position at bind time, so it is replaced on every rebind.
        holder.itemView.setOnClickListener(new PayTypeClickListener(position, data));
    }


    @Override
    protected PayTypeListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new PayTypeListHolder(itemView);
    }

    private class PayTypeClickListener implements View.OnClickListener {
        private PayChannel item;
        private int position;

        public PayTypeClickListener(int position, PayChannel item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }
}
