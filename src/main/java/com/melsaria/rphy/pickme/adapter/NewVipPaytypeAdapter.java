/*
 * Lists NewVipPayChannel payment choices for the VIP purchase screen. It uses the same
 * item_newpaytype_list layout and PayTypeListHolder as the non-VIP pay-type list. BaseAdapter
 * inflates each row in createItemView, wraps it in createViewHolder and fills it in
 * afterBindViewHolder, copying the channel name and selected flag onto the row. Taps pass only the
 * position to the PayTypeItemClick from setItemClick; selection state is never changed here.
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
import com.melsaria.rphy.pickme.bean.NewVipPayChannel;

import java.util.ArrayList;

public class NewVipPaytypeAdapter extends BaseAdapter<PayTypeListHolder, NewVipPayChannel> {
    private PayTypeItemClick itemClick;

    public NewVipPaytypeAdapter(Context context, ArrayList<NewVipPayChannel> list) {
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
        final NewVipPayChannel payChannel = getItem(position);
        // Each view is bound only if the layout provides it, so a missing name or marker view is
        // skipped.
        if (holder.tv_name != null) {
            holder.tv_name.setText(payChannel.paytype);
            holder.tv_name.setSelected(payChannel.selected);
        }
        if (holder.iv_select != null) {
            holder.iv_select.setSelected(payChannel.selected);
        }

        // A listener is made per bind so that recycled rows report their current position.
        holder.itemView.setOnClickListener(new VipPayTypeClickListener(position, payChannel));
    }

    @Override
    protected PayTypeListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new PayTypeListHolder(itemView);
    }

    private class VipPayTypeClickListener implements View.OnClickListener {
        private NewVipPayChannel payChannel;
        private int position;

        public VipPayTypeClickListener(int position, NewVipPayChannel payChannel) {
            this.payChannel = payChannel;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // No callback set means taps do nothing.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }

        }
    }
}
