/*
 * Recycler adapter for first-recharge rewards: each row loads an icon image from the URL built by
 * ApiUrls.imageUrl, then shows the reward name and value.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.melsaria.rphy.pickme.bean.FirstRechargeInfo;

public class FirstChargeAdapter extends RecyclerArrayAdapter<FirstRechargeInfo> {

    private Context mContext;

    public FirstChargeAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeViewHolder(parent);
    }

    class ChargeViewHolder extends BaseViewHolder<FirstRechargeInfo> {

        TextView nameView, valueView;
        ImageView iconView;

        public ChargeViewHolder(ViewGroup parent) {
            // The three child views are looked up once per holder, so setData only updates their
            // contents.
            super(parent, R.layout.itemview_firstcharge);
            iconView = $(R.id.iv_icon);
            nameView = $(R.id.tv_name);
            valueView = $(R.id.tv_value);
        }

        @Override
        public void setData(FirstRechargeInfo data, int position) {
            super.setData(data, position);
            ImageLoader.loadImage(getContext(), iconView, ApiUrls.imageUrl(data.icon));
            nameView.setText(data.name);
            // Appending an empty string turns the value into text. If value is numeric, passing it
            // straight to setText would make Android read it as a string resource id.
            valueView.setText(data.value + "");
        }
    }

}
